/*
 * Extends org.json's JSONObject so that nested objects and arrays are read as BaseJSONObject and
 * BaseJSONArray, and common getters fall back to defaults instead of throwing. Nested values are
 * converted lazily by reparsing their text and are stored back under the same key, so edits to a
 * returned child stay inside this object.
 */
package com.base.app.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject 的封装：取出的子对象、子数组也是 Base 类型
 */
public class BaseJSONObject extends JSONObject {

    public BaseJSONObject() {
        super();
    }

    public BaseJSONObject(String json) throws JSONException {
        super(json);
    }

    /** 取子对象，不存在或不是对象时返回 null */
    @Override
    public BaseJSONObject getJSONObject(String name) {
        return optBaseJSONObject(name);
    }

    /** 放入键值；名字为空或数值非法时抛出 IllegalArgumentException */
    @Override
    public BaseJSONObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Returning this lets puts be chained.
        return this;
    }

    /** 取字符串，不存在时返回空串 */
    @Override
    public String getString(String name) {
        return optString(name);
    }

    /** 取整数，不存在或不是数字时返回 0 */
    @Override
    public int getInt(String name) {
        return optInt(name);
    }

    /**
     * The write-back goes through the overridden put. After it, optJSONObject on the same name
     * yields the converted instance, so later calls skip the reparse.
     */
    public BaseJSONObject optBaseJSONObject(String name) {
        JSONObject object = optJSONObject(name);
        BaseJSONObject base = toBase(object);
        if (base != null && base != object) {
            put(name, base);
        }
        return base;
    }

    /**
     * Same convert-and-store step as optBaseJSONObject, but for arrays; a missing or non-array
     * value gives null.
     */
    public BaseJSONArray optBaseJSONArray(String name) {
        JSONArray array = optJSONArray(name);
        BaseJSONArray base = BaseJSONArray.toBase(array);
        if (base != null && base != array) {
            put(name, base);
        }
        return base;
    }

    /**
     * Null input, or text that fails to parse, gives null; an existing BaseJSONObject is returned
     * as is, not copied.
     */
    static BaseJSONObject toBase(JSONObject object) {
        if (object == null || object instanceof BaseJSONObject) {
            return (BaseJSONObject) object;
        }
        try {
            return new BaseJSONObject(object.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
