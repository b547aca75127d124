/*
 * Captures LinkedList<User> as a runtime type, so Gson can build the registered-user list from an
 * array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class RegisterUserListTypeToken extends TypeToken<LinkedList<User>> {
	final RegisterResponseHandler owner;

	RegisterUserListTypeToken(RegisterResponseHandler owner) {
		this.owner = owner;
	}
}
