package com.galnebex.client.bean.gson;

import java.io.Serializable;

/**
 * 老板认证信息（目前没有页面读取其中字段）
 * 
 */
public class DDEmployerQueryAuthInfoData implements Serializable {

}
