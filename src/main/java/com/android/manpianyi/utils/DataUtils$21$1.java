package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Jifenbao;
import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the type for a single Jifenbao object.
 */
class DataUtils$21$1 extends TypeToken<Jifenbao> {
    DataUtils$21$1(DataUtils$21 outer) {
    }
}
