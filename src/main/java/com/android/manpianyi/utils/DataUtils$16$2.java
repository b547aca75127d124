package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Keeps the generic LinkedList of Goods type for Gson.
 */
class DataUtils$16$2 extends TypeToken<LinkedList<Goods>> {
    DataUtils$16$2(DataUtils$16 outer) {
    }
}
