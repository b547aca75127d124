/*
 * Captures User for Gson's single-object branch in LoginResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

class LoginUserTypeToken extends TypeToken<User> {
}
