package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK: never checks for a new version (the app has its own check).
 */
public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
