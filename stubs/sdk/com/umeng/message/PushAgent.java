package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK: registers with no push service, so the app runs without it.
 */
public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
