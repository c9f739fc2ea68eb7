/*
 * Top of the place picker tree. Each province carries its cities, and each city in turn carries
 * its districts, giving three picker levels.
 */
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

	public ArrayList<DDCityOfPlace> getCity() {
		return city;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}

}
