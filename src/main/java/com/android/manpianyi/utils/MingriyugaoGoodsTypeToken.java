/*
 * Gson type token for one Goods, built from a single result object.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

class MingriyugaoGoodsTypeToken extends TypeToken<Goods> {
    MingriyugaoGoodsTypeToken(MingriyugaoResponseHandler owner) {
    }
}
