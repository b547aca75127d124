package com.android.manpianyi.utils;

import com.android.manpianyi.model.LiPin;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for parsing a single LiPin object.
 */
class DataUtils$32$1 extends TypeToken<LiPin> {
	final DataUtils$32 owner;

	DataUtils$32$1(DataUtils$32 owner) {
		this.owner = owner;
	}
}
