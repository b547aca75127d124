/*
 * Gson type token for a LinkedList of DuiHuan, so Gson builds that list from a JSON array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.DuiHuan;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class DuiHuanListTypeToken extends TypeToken<LinkedList<DuiHuan>> {
    DuiHuanListTypeToken(DuiHuanResponseHandler owner) {
    }
}
