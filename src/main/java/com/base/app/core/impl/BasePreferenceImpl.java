/*
 * Stores app values in one private SharedPreferences file, choosing the put method by the value's
 * runtime type. Values are read back as whatever type was stored, and removal goes through the
 * same editor.
 */
package com.base.app.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.app.core.IBasePreference;

/**
 * 应用数据保存：SharedPreferences 实现
 */
public class BasePreferenceImpl implements IBasePreference {
	private static final String PREFS_NAME = "base_preference";

	private final SharedPreferences preferences;

	public BasePreferenceImpl(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void saveValue(String key, Object value) {
		SharedPreferences.Editor editor = preferences.edit();
		// Boolean, Integer, Long and Float keep their type; any other object, such as a Double, is
		// stored as its toString and read back as a String.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		// apply writes to memory at once and to disk in the background.
		editor.apply();
	}

	@Override
	public Object getValue(String key, Object defValue) {
		// Returns the stored object uncast, so the caller must cast it to the type that was saved;
		// a missing key yields defValue.
		Object value = preferences.getAll().get(key);
		return value == null ? defValue : value;
	}

	@Override
	public void removeValue(String key) {
		preferences.edit().remove(key).apply();
	}
}
