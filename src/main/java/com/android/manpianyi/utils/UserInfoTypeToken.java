/*
 * Captures User for Gson's single-object branch in UserInfoResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

class UserInfoTypeToken extends TypeToken<User> {	
}
