/*
 * Captures LinkedList<LiPin> as a runtime type, so Gson can build a typed list from a JSON array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.LiPin;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class LiPinListTypeToken extends TypeToken<LinkedList<LiPin>> {
	final LiPinResponseHandler owner;

	LiPinListTypeToken(LiPinResponseHandler owner) {
		this.owner = owner;
	}
}
