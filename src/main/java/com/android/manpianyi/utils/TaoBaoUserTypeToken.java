/*
 * Captures User as a runtime Type for Gson in TaoBaoLoginResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

class TaoBaoUserTypeToken extends TypeToken<User> {
}
