package com.android.manpianyi.utils;

import com.android.manpianyi.model.MSG;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for mapping the whole response onto MSG.
 */
class DataUtils$47$1 extends TypeToken<MSG> {
	final DataUtils$47 owner;

	DataUtils$47$1(DataUtils$47 owner) {
		this.owner = owner;
	}
}
