package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for parsing a single Goods object.
 */
class DataUtils$49$1 extends TypeToken<Goods> {
	final DataUtils$49 owner;

	DataUtils$49$1(DataUtils$49 owner) {
		this.owner = owner;
	}
}
