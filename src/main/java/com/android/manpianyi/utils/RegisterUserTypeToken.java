/*
 * Captures the User type so Gson can map one registration object through getType.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

class RegisterUserTypeToken extends TypeToken<User> {
	final RegisterResponseHandler owner;

	RegisterUserTypeToken(RegisterResponseHandler owner) {
		this.owner = owner;
	}
}
