/*
 * Gson type token for one Shop from a single result object.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Shop;
import com.google.gson.reflect.TypeToken;

class ShopTypeToken extends TypeToken<Shop> {
    ShopTypeToken(ShopListResponseHandler owner) {
    }
}
