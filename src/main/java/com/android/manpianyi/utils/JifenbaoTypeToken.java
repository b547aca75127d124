/*
 * Gson type token describing one Jifenbao, for mapping a whole response.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Jifenbao;
import com.google.gson.reflect.TypeToken;

class JifenbaoTypeToken extends TypeToken<Jifenbao> {
    JifenbaoTypeToken(JifenbaoResponseHandler owner) {
    }
}
