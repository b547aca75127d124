/*
 * Gson type token for a LinkedList of Shop, built from a result array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Shop;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ShopListTypeToken extends TypeToken<LinkedList<Shop>> {
    ShopListTypeToken(ShopListResponseHandler owner) {
    }
}
