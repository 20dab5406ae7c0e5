/*
 * Reads and writes single values in a named private SharedPreferences file of the application,
 * choosing the typed getter or putter by the runtime class of the value or default; anything not
 * Boolean, Integer, Long or Float goes through as a String.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;

public class PfUtil {

	private static SharedPreferences getSp(String file) {
		return BaseApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * The stored value has the type of defaultObject; a missing key gives defaultObject.
	 */
	public static Object get(String file, String key, Object defaultObject) {
		SharedPreferences sp = getSp(file);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else {
			// A Double default lands here, so it is read as a string; a key stored with another
			// type than the default's throws ClassCastException.
			return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
		}
	}

	public static void put(String file, String key, Object object) {
		SharedPreferences.Editor editor = getSp(file).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else {
			// A null object removes the key, as putString does with null.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit writes before returning; its success flag is dropped.
		editor.commit();
	}

	public static boolean contains(String file, String key) {
		return getSp(file).contains(key);
	}
}
