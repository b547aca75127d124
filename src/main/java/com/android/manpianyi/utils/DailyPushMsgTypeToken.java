/*
 * Captures the MSG type so Gson can map a daily-push reply body through getType.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.MSG;
import com.google.gson.reflect.TypeToken;

class DailyPushMsgTypeToken extends TypeToken<MSG> {
	final DailyPushResponseHandler owner;

	DailyPushMsgTypeToken(DailyPushResponseHandler owner) {
		this.owner = owner;
	}
}
