package com.android.manpianyi.utils;

import com.android.manpianyi.model.Goods;
import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the type for a single Goods object.
 */
class DataUtils$17$1 extends TypeToken<Goods> {
    DataUtils$17$1(DataUtils$17 outer) {
    }
}
