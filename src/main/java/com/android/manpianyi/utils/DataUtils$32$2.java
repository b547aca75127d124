package com.android.manpianyi.utils;

import com.android.manpianyi.model.LiPin;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Gson type token needed so Gson keeps the LinkedList<LiPin> element type.
 */
class DataUtils$32$2 extends TypeToken<LinkedList<LiPin>> {
	final DataUtils$32 owner;

	DataUtils$32$2(DataUtils$32 owner) {
		this.owner = owner;
	}
}
