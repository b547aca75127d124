/*
 * Turns the global-config HTTP reply into a ConfigData and reports the outcome to the caller's
 * Handler as message codes: 0 with the parsed object, 1 for a rejected or unparsable reply, and 2
 * for a network failure.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.second.ConfigData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * Receives every outcome message, and each message is obtained from it so that it targets this
	 * Handler.
	 */
	private final Handler handler;

	ConfigResponseHandler(Handler handler) {

		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Message message = handler.obtainMessage();
		message.what = 2;
		handler.sendMessage(message);
		Log.i("DataUtils", "global response  : net failure");
	}

	@Override
	public void onSuccess(String content) {
		Log.i("DataUtils", "global response  : " + content);
    
		try {
			JSONObject jo = new JSONObject(content);
			// Both keys must be present; a reply lacking either one is code 1 without looking
			// further.
			if (jo.has("info") && jo.has("data")) {
				JSONObject info = jo.getJSONObject("info");
				// getString coerces values, so a numeric res of 1 matches "1" as well.
				if(info.has("res") && "1".equals(info.getString("res"))){
						
					Gson gson = new Gson();
					// Only JSONException is caught below; a Gson parse error on "data" is not
					// handled by this method.
					ConfigData global = gson.fromJson(jo.getJSONObject("data")
							.toString(), new ConfigTypeToken().getType());

					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = global;
					handler.sendMessage(message);
				} else{
					// 获取失败

					Message message = handler.obtainMessage();
					message.what = 1;
						
					handler.sendMessage(message);
				}
			} else {
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		} catch (JSONException e) {

			e.printStackTrace();
			Log.i("DataUtils", "global response  : JSONException"+e.toString());

			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
}
