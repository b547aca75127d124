/*
 * Captures ConfigData as a runtime Type for Gson in ConfigResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.ConfigData;
import com.google.gson.reflect.TypeToken;

class ConfigTypeToken extends TypeToken<ConfigData> {
	
}
