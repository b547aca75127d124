package com.android.manpianyi.utils;

import com.android.manpianyi.model.LiPin;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for parsing a single LiPin object.
 */
class LiPinTypeToken extends TypeToken<LiPin> {
	final LiPinResponseHandler owner;

	/**
	 * The owner is kept in a field, but getType() always gives LiPin.
	 */
	LiPinTypeToken(LiPinResponseHandler owner) {
		this.owner = owner;
	}
}
