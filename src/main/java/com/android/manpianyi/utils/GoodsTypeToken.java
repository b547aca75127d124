/*
 * A Gson TypeToken giving the Goods type for the single-object result in GoodsResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

class GoodsTypeToken extends TypeToken<Goods> {
    final GoodsResponseHandler owner;

    GoodsTypeToken(GoodsResponseHandler owner) {
        this.owner = owner;
    }
}
