/*
 * A Gson TypeToken giving the Goods type, for parsing the object in the msg field of
 * ScanInfoResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

class ScanGoodsTypeToken extends TypeToken<Goods> {
    final ScanInfoResponseHandler owner;

    ScanGoodsTypeToken(ScanInfoResponseHandler owner) {
        this.owner = owner;
    }
}
