package com.galnebex.client.bean;

import java.io.Serializable;

public class WechatPayBean implements Serializable {
}
