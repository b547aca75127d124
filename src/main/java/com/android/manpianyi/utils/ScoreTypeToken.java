/*
 * Captures Score for Gson's single-object branch in ScoreResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Score;
import com.google.gson.reflect.TypeToken;

class ScoreTypeToken extends TypeToken<Score> {	
}
