/*
 * Captures LinkedList<Friend> as a runtime type, so Gson can build a typed list from a JSON array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Friend;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class FriendListTypeToken extends TypeToken<LinkedList<Friend>> {
	final FriendResponseHandler owner;

	FriendListTypeToken(FriendResponseHandler owner) {
		this.owner = owner;
	}
}
