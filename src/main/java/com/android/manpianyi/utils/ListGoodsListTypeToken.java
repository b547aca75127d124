/*
 * Gson type token for a LinkedList of Goods, used when result holds an array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ListGoodsListTypeToken extends TypeToken<LinkedList<Goods>> {
    ListGoodsListTypeToken(ListGoodsResponseHandler owner) {
    }
}
