package com.android.manpianyi.utils;

import com.android.manpianyi.model.ShopType;
import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the type for a single ShopType object.
 */
class DataUtils$19$1 extends TypeToken<ShopType> {
    DataUtils$19$1(DataUtils$19 outer) {
    }
}
