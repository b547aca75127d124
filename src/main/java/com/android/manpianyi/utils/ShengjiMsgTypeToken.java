/*
 * Captures the MSG type so Gson can map an upgrade reply body through getType.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.MSG;
import com.google.gson.reflect.TypeToken;

class ShengjiMsgTypeToken extends TypeToken<MSG> {
	final ShengjiResponseHandler owner;

	ShengjiMsgTypeToken(ShengjiResponseHandler owner) {
		this.owner = owner;
	}
}
