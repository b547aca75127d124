package com.android.manpianyi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	/**
	 * 获取sharedPreferences 中相应属性的值
	 * 
	 * @param : @param propertyName
	 * @param : @param context
	 * @return String 返回类型
	 */
	public static String getSharedPreferences(String propertyName,
			Context context) {
		// Both methods read and write the same private file, so a key set here is what the getter
		// sees.
		SharedPreferences sp = context.getSharedPreferences("manpianyi_config",
				Context.MODE_PRIVATE);
		// Returns "" when the key was never set.
		String propertyValue = sp.getString(propertyName, "");
		return propertyValue;
	}

	/**
	 * 设置sharedPreferences 中的属性值
	 * 
	 * @param : @param propertyName
	 * @param : @param propertyValue
	 * @param : @param context
	 * @return boolean 返回类型
	 */
	public static boolean setSharedPreferences(String propertyName,
			String propertyValue, Context context) {
		SharedPreferences sp = context.getSharedPreferences("manpianyi_config",
				Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether it succeeded.
		return sp.edit().putString(propertyName, propertyValue).commit();
	}
}
