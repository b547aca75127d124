/*
 * Gson type token for a LinkedList of ShopType, built from a JSON array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.ShopType;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ShopClassListTypeToken extends TypeToken<LinkedList<ShopType>> {
    ShopClassListTypeToken(ShopClassResponseHandler owner) {
    }
}
