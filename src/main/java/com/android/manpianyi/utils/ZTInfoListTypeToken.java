/*
 * Captures LinkedList<ZTInfo> as a runtime type, so Gson can build the topic info list from an
 * array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.ZTInfo;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ZTInfoListTypeToken extends TypeToken<LinkedList<ZTInfo>> {
	final ZhuantiResponseHandler owner;

	ZTInfoListTypeToken(ZhuantiResponseHandler owner) {
		this.owner = owner;
	}
}
