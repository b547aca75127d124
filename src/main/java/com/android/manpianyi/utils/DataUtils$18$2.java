package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Keeps the generic LinkedList of Goods type for Gson.
 */
class DataUtils$18$2 extends TypeToken<LinkedList<Goods>> {
    DataUtils$18$2(DataUtils$18 outer) {
    }
}
