package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's device registration: the device is never registered, so the
 * token is empty.
 */
public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
