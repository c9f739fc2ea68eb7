package com.galnebex.client.bean.gson;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * 省份信息（省市区选择用）
 * 
 */
public class DDProvinceOfPlace implements IPickerViewData {
	String name;
	ArrayList<DDCityOfPlace> city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<DDCityOfPlace> getCity() {
		return city;
	}

	public void setCity(ArrayList<DDCityOfPlace> city) {
		this.city = city;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}

}
