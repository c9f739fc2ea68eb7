package com.base.app.http;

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

    public BaseJSONObject optBaseJSONObject(String name) {
        return toBase(optJSONObject(name));
    }

    public BaseJSONArray optBaseJSONArray(String name) {
        return BaseJSONArray.toBase(optJSONArray(name));
    }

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
