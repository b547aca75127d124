package com.tencent.mm.sdk.platformtools;

/**
 * Stand-in for the WeChat SDK's log helper: passes the lines to android.util.Log.
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
