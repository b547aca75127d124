package com.android.manpianyi.utils;

import com.android.manpianyi.model.ZTInfo;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for parsing a single ZTInfo object.
 */
class DataUtils$49$3 extends TypeToken<ZTInfo> {
	final DataUtils$49 owner;

	DataUtils$49$3(DataUtils$49 owner) {
		this.owner = owner;
	}
}
