package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Friend;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Gson type token needed so Gson keeps the LinkedList<Friend> element type.
 */
class DataUtils$5$2 extends TypeToken<LinkedList<Friend>> {
	final DataUtils$5 owner;

	DataUtils$5$2(DataUtils$5 owner) {
		this.owner = owner;
	}
}
