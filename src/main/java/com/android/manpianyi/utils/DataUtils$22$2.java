package com.android.manpianyi.utils;

import com.android.manpianyi.model.DuiHuan;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Keeps the generic LinkedList of DuiHuan type for Gson.
 */
class DataUtils$22$2 extends TypeToken<LinkedList<DuiHuan>> {
    DataUtils$22$2(DataUtils$22 outer) {
    }
}
