/*
 * Captures LinkedList<User> for Gson's array branch in LoginResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class LoginUserListTypeToken extends TypeToken<LinkedList<User>> {
}
