package com.android.manpianyi.utils;

import com.android.manpianyi.model.Shop;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Keeps the generic LinkedList of Shop type for Gson.
 */
class DataUtils$20$2 extends TypeToken<LinkedList<Shop>> {
    DataUtils$20$2(DataUtils$20 outer) {
    }
}
