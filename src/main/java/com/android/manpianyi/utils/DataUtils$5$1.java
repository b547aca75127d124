package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Friend;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for parsing a single Friend object.
 */
class DataUtils$5$1 extends TypeToken<Friend> {
	final DataUtils$5 owner;

	DataUtils$5$1(DataUtils$5 owner) {
		this.owner = owner;
	}
}
