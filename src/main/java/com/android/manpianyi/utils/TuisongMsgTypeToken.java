/*
 * Captures the MSG type so Gson can map a push reply body through getType.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.MSG;
import com.google.gson.reflect.TypeToken;

class TuisongMsgTypeToken extends TypeToken<MSG> {
	final TuisongResponseHandler owner;

	TuisongMsgTypeToken(TuisongResponseHandler owner) {
		this.owner = owner;
	}
}
