package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Gson type token needed so Gson keeps the LinkedList<Goods> element type.
 */
class DataUtils$49$2 extends TypeToken<LinkedList<Goods>> {
	final DataUtils$49 owner;

	DataUtils$49$2(DataUtils$49 owner) {
		this.owner = owner;
	}
}
