package com.android.manpianyi.utils;

import com.android.manpianyi.model.QianDao;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Gson type token needed so Gson keeps the LinkedList<QianDao> element type.
 */
class DataUtils$44$2 extends TypeToken<LinkedList<QianDao>> {
	final DataUtils$44 owner;

	DataUtils$44$2(DataUtils$44 owner) {
		this.owner = owner;
	}
}
