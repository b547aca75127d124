/*
 * Captures the Goods type so Gson can map one details object through getType.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

class ZhuantiGoodsTypeToken extends TypeToken<Goods> {
	final ZhuantiResponseHandler owner;

	ZhuantiGoodsTypeToken(ZhuantiResponseHandler owner) {
		this.owner = owner;
	}
}
