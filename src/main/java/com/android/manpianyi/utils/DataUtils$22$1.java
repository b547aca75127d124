package com.android.manpianyi.utils;

import com.android.manpianyi.model.DuiHuan;
import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the type for a single DuiHuan object.
 */
class DataUtils$22$1 extends TypeToken<DuiHuan> {
    DataUtils$22$1(DataUtils$22 outer) {
    }
}
