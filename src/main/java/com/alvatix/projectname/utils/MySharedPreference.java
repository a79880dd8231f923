package com.alvatix.projectname.utils;

import android.content.Context;
import android.content.SharedPreferences;

// 保存和读取本地配置
public class MySharedPreference {

	public static final String NAME = "wedding";

	public static void save(String key, String value, Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static String get(String key, String defValue, Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
}
