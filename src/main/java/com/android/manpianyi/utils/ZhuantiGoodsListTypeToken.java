/*
 * Captures LinkedList<Goods> as a runtime type, so Gson can build the topic goods list from a
 * details array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ZhuantiGoodsListTypeToken extends TypeToken<LinkedList<Goods>> {
	final ZhuantiResponseHandler owner;

	ZhuantiGoodsListTypeToken(ZhuantiResponseHandler owner) {
		this.owner = owner;
	}
}
