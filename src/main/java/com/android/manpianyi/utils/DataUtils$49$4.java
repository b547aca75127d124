package com.android.manpianyi.utils;

import com.android.manpianyi.model.ZTInfo;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Gson type token needed so Gson keeps the LinkedList<ZTInfo> element type.
 */
class DataUtils$49$4 extends TypeToken<LinkedList<ZTInfo>> {
	final DataUtils$49 owner;

	DataUtils$49$4(DataUtils$49 owner) {
		this.owner = owner;
	}
}
