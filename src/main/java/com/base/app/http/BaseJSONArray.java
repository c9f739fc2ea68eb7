/*
 * Wraps org.json's JSONArray so that object elements come back as BaseJSONObject, and index
 * getters give null or an empty string instead of throwing. A plain element is converted once, by
 * reparsing its JSON text, and is then written back into the array so that later reads return the
 * same instance.
 */
package com.base.app.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONArray 的封装：取出的元素对象是 BaseJSONObject
 */
public class BaseJSONArray extends JSONArray {

    public BaseJSONArray() {
        super();
    }

    public BaseJSONArray(String json) throws JSONException {
        super(json);
    }

    /** 取第 index 个对象，不存在或不是对象时返回 null */
    @Override
    public BaseJSONObject getJSONObject(int index) {
        return optBaseJSONObject(index);
    }

    /** 取第 index 个字符串，不存在时返回空串 */
    @Override
    public String getString(int index) {
        return optString(index);
    }

    /**
     * Example: index 0 holds a plain JSONObject. The first call parses its text into a new
     * BaseJSONObject and stores it at 0. The second call finds it already converted and returns it
     * unchanged. A missing or non-object element gives null.
     */
    public BaseJSONObject optBaseJSONObject(int index) {
        JSONObject object = optJSONObject(index);
        BaseJSONObject base = BaseJSONObject.toBase(object);
        if (base != null && base != object) {
            try {
                put(index, base);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return base;
    }

    /**
     * Returns null for null input or for text that fails to parse, and returns the same instance
     * when it is already a BaseJSONArray.
     */
    static BaseJSONArray toBase(JSONArray array) {
        if (array == null || array instanceof BaseJSONArray) {
            return (BaseJSONArray) array;
        }
        try {
            return new BaseJSONArray(array.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
