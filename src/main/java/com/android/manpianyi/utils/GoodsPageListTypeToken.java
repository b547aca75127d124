/*
 * A Gson TypeToken whose getType() yields LinkedList<Goods>, so GoodsPageResponseHandler can parse
 * an array result into a list.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class GoodsPageListTypeToken extends TypeToken<LinkedList<Goods>> {
    final GoodsPageResponseHandler owner;

    GoodsPageListTypeToken(GoodsPageResponseHandler owner) {
        this.owner = owner;
    }
}
