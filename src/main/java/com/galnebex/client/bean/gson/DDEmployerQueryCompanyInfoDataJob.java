package com.galnebex.client.bean.gson;

import java.io.Serializable;

/**
 * 公司信息中的职位（目前没有页面读取其中字段）
 * 
 */
public class DDEmployerQueryCompanyInfoDataJob implements Serializable {

}
