/*
 * Captures LinkedList<Focus> for Gson to deserialize JSON arrays into.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Focus;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class FocusListTypeToken extends TypeToken<LinkedList<Focus>>{

}
