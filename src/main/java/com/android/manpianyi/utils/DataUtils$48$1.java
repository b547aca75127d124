package com.android.manpianyi.utils;

import com.android.manpianyi.model.MSG;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for mapping the whole response onto MSG.
 */
class DataUtils$48$1 extends TypeToken<MSG> {
	final DataUtils$48 owner;

	DataUtils$48$1(DataUtils$48 owner) {
		this.owner = owner;
	}
}
