/*
 * A Gson TypeToken giving the Goods type, used by GoodsPageResponseHandler to parse a
 * single-object result.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

class GoodsPageTypeToken extends TypeToken<Goods> {
    final GoodsPageResponseHandler owner;

    GoodsPageTypeToken(GoodsPageResponseHandler owner) {
        this.owner = owner;
    }
}
