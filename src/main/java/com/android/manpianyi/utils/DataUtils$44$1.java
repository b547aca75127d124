package com.android.manpianyi.utils;

import com.android.manpianyi.model.QianDao;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for parsing a single QianDao object.
 */
class DataUtils$44$1 extends TypeToken<QianDao> {
	final DataUtils$44 owner;

	DataUtils$44$1(DataUtils$44 owner) {
		this.owner = owner;
	}
}
