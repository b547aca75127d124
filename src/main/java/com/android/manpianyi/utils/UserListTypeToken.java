/*
 * Captures LinkedList<User> as a runtime Type for Gson deserialization.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class UserListTypeToken extends TypeToken<LinkedList<User>> {
}
