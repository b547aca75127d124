/*
 * Gson type token for one ShopType, built from a single result object.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.ShopType;
import com.google.gson.reflect.TypeToken;

class ShopClassTypeToken extends TypeToken<ShopType> {
    ShopClassTypeToken(ShopClassResponseHandler owner) {
    }
}
