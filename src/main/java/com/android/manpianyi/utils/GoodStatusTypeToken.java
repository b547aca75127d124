/*
 * Gson type token describing one GoodStatus, used to map a whole status response.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.GoodStatus;
import com.google.gson.reflect.TypeToken;

class GoodStatusTypeToken extends TypeToken<GoodStatus> {
    GoodStatusTypeToken(GoodStatusResponseHandler owner) {
    }
}
