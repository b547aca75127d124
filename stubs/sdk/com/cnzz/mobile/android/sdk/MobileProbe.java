package com.cnzz.mobile.android.sdk;

import android.content.Context;

/**
 * Stand-in for the CNZZ mobile analytics SDK: records nothing, so the app runs without it.
 */
public class MobileProbe {
	public static void onResume(Context context, String pageName) {
	}

	public static void onPause(Context context, String pageName) {
	}
}
