/*
 * Captures the Friend type so Gson can map one JSON object through getType.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Friend;
import com.google.gson.reflect.TypeToken;

class FriendTypeToken extends TypeToken<Friend> {
	final FriendResponseHandler owner;

	FriendTypeToken(FriendResponseHandler owner) {
		this.owner = owner;
	}
}
