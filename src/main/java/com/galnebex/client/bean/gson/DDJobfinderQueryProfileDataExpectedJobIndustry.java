package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDJobfinderQueryProfileDataExpectedJobIndustry implements Serializable {
}
