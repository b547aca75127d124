/*
 * Gson type token describing one DuiHuan object for deserialization.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.DuiHuan;
import com.google.gson.reflect.TypeToken;

class DuiHuanTypeToken extends TypeToken<DuiHuan> {
    DuiHuanTypeToken(DuiHuanResponseHandler owner) {
    }
}
