package com.android.manpianyi.utils;

import com.android.manpianyi.model.MSG;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for mapping the whole response onto MSG.
 */
class DataUtils$45$1 extends TypeToken<MSG> {
	final DataUtils$45 owner;

	DataUtils$45$1(DataUtils$45 owner) {
		this.owner = owner;
	}
}
