/*
 * Captures Sign as a runtime Type for Gson in SignResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Sign;
import com.google.gson.reflect.TypeToken;

class SignTypeToken extends TypeToken<Sign> {

}
