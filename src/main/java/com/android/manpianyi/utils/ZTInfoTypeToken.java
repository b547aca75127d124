/*
 * Captures the ZTInfo type so Gson can map one ztinfo object through getType.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.ZTInfo;
import com.google.gson.reflect.TypeToken;

class ZTInfoTypeToken extends TypeToken<ZTInfo> {
	final ZhuantiResponseHandler owner;

	ZTInfoTypeToken(ZhuantiResponseHandler owner) {
		this.owner = owner;
	}
}
