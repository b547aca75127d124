package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.GoodStatus;
import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the type for a single GoodStatus object.
 */
class DataUtils$2$1 extends TypeToken<GoodStatus> {
    DataUtils$2$1(DataUtils$2 outer) {
    }
}
