package com.galnebex.client.bean.gson;

import java.io.Serializable;

/**
 * 老板发布的职位（目前没有页面读取其中字段）
 * 
 */
public class DDJobFinderQueryEmployerJobsDataJob implements Serializable {

}
