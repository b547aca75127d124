/*
 * Static helpers for signing requests, detecting JSON shape, reading the installed version name,
 * turning version strings into comparable integers and checking connectivity.
 */
package com.android.manpianyi.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OtherUtils {

	/**
	 * 接口签名：UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits. For example, byte -1 gives "ff" and byte 5 gives "05", so the result is
				// always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * JSON 文本的类型：1 对象，2 数组，0 其他
	 */
	public static int getJSONType(String str) {
		// Leading whitespace is trimmed, so " [1]" counts as an array.
		String s = str.trim();
		if (s.startsWith("{")) {
			return 1;
		} else if (s.startsWith("[")) {
			return 2;
		}
		return 0;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string if the package lookup fails.
			return "";
		}
	}

	/**
	 * 版本号转成可比较的整数，如 "1.1.2" 为 112
	 */
	public static int loadClientVersion(String version) {
		if (TextUtils.isEmpty(version)) {
			return 0;
		}
		// Drops every non-digit, so "v2.10" becomes 210. A digit run too long for an int makes
		// parseInt throw NumberFormatException.
		String digits = version.replaceAll("\\D", "");
		if (digits.length() == 0) {
			return 0;
		}
		return Integer.parseInt(digits);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which is reported as
		// unavailable.
		return info != null && info.isConnected();
	}
}
