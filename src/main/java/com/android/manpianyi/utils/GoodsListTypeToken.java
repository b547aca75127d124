/*
 * A Gson TypeToken subclass whose getType() gives LinkedList<Goods>, used by GoodsResponseHandler
 * to parse an array result.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class GoodsListTypeToken extends TypeToken<LinkedList<Goods>> {
    final GoodsResponseHandler owner;

    GoodsListTypeToken(GoodsResponseHandler owner) {
        this.owner = owner;
    }
}
