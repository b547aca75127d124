/*
 * Captures the Focus type for Gson to deserialize one object.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.Focus;
import com.google.gson.reflect.TypeToken;

class FocusTypeToken extends TypeToken<Focus> {

}
