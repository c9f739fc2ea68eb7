/*
 * Holds one ArrayList of DDProvinceOfPlace; unlike the response wrappers, it does not extend
 * DDBaseBean.
 */
package com.galnebex.client.bean.gson;

import java.util.ArrayList;

/**
 * 城市信息解析对象
 * 
 */
public class DDPlace {
	ArrayList<DDProvinceOfPlace> list;

	public ArrayList<DDProvinceOfPlace> getList() {
		return list;
	}

	public void setList(ArrayList<DDProvinceOfPlace> list) {
		this.list = list;
	}

}
