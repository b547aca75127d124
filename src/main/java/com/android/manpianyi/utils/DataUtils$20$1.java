package com.android.manpianyi.utils;

import com.android.manpianyi.model.Shop;
import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the type for a single Shop object.
 */
class DataUtils$20$1 extends TypeToken<Shop> {
    DataUtils$20$1(DataUtils$20 outer) {
    }
}
