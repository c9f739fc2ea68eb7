/*
 * One city node in the place picker. Its name is the label the picker shows, and area lists its
 * districts.
 */
package com.galnebex.client.bean.gson;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * 城市信息（省市区选择用），area 为城市下的区县名称
 * 
 */
public class DDCityOfPlace implements IPickerViewData {
	String name;
	ArrayList<String> area;

	public ArrayList<String> getArea() {
		return area;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}

}
