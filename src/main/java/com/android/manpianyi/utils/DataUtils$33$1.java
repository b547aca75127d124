package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for parsing a single User object.
 */
class DataUtils$33$1 extends TypeToken<User> {
	final DataUtils$33 owner;

	DataUtils$33$1(DataUtils$33 owner) {
		this.owner = owner;
	}
}
