/*
 * Captures LinkedList<Score> for Gson's array branch in ScoreResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Score;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ScoreListTypeToken extends TypeToken<LinkedList<Score>> {
}
