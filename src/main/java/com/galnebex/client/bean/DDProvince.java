/*
 * Holds one province with its id, name, list of child cities and a selection flag, and serves as
 * an item for the pickerview library by returning the province name as its display text. The JSON
 * constructor builds the city list from the cities array, one DDCity per element. It takes the
 * selection flag from the caller, because the flag is not read from JSON.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class DDProvince implements IPickerViewData {

    /**
     * province_id : 01
     * province_name : 北京
     * cities : [{"city_id":"01","city_name":"北京市"}]
     * isselect : false
     */

    private String province_id;
    private String province_name;
    private ArrayList<DDCity> cities;
    /**
     * Not part of the JSON; the JSON constructor takes it as an argument, and only setIsselect
     * changes it afterwards.
     */
    private boolean isselect;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public ArrayList<DDCity> getCities() {
        return cities;
    }

    public void setCities(ArrayList<DDCity> cities) {
        this.cities = cities;
    }

    public DDProvince(String province_id, String province_name, ArrayList<DDCity> cities, boolean isselect) {
        this.province_id = province_id;
        this.province_name = province_name;
        this.cities = cities;
        this.isselect = isselect;
    }

    public DDProvince(BaseJSONObject jsonObject, boolean isselect) {
        province_id = jsonObject.optString("province_id", "");
        province_name = jsonObject.optString("province_name", "");
        this.cities = new ArrayList<>();
        BaseJSONArray citiesArray = jsonObject.optBaseJSONArray("cities");
        for (int i = 0; i < citiesArray.length(); i++) {
            cities.add(new DDCity(citiesArray.getJSONObject(i)));
        }
        this.isselect = isselect;
    }

    /**
     * The picker shows this text for each item, so a province parsed without a province_name key
     * appears as an empty entry.
     */
    @Override
    public String getPickerViewText() {
        return province_name;
    }
}
