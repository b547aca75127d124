package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Gson type token needed so Gson keeps the LinkedList<User> element type.
 */
class DataUtils$33$2 extends TypeToken<LinkedList<User>> {
	final DataUtils$33 owner;

	DataUtils$33$2(DataUtils$33 owner) {
		this.owner = owner;
	}
}
