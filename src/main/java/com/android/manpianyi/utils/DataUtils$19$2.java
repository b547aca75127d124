package com.android.manpianyi.utils;

import com.android.manpianyi.model.ShopType;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Keeps the generic LinkedList of ShopType type for Gson.
 */
class DataUtils$19$2 extends TypeToken<LinkedList<ShopType>> {
    DataUtils$19$2(DataUtils$19 outer) {
    }
}
