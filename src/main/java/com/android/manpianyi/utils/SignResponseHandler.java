/*
 * Parses a sign reply: with "res" of "1", the "msg" object becomes one Sign sent as code 0, while
 * rejection or bad JSON sends code 1 and a network failure sends code 2.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.second.Sign;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class SignResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	SignResponseHandler(Handler handler) {

		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Message message = handler.obtainMessage();
		message.what = 2;
		handler.sendMessage(message);

	}

	@Override
	public void onSuccess(String content) {
		Log.i("DataUtils", "Sign res = " + content);
		// Stays null when "msg" is absent, so a success message can carry a null obj.
		Sign list = null;
		try {
			JSONObject jsonObjectData = new JSONObject(content);

			if (jsonObjectData.has("res")) {
				if ("1".equals(jsonObjectData.getString("res"))) {
					// 获取信息

					if (jsonObjectData.has("msg")) {
						Gson gson = new Gson();

						// getJSONObject throws JSONException if "msg" is not an object, which
						// leads to the code 1 path below.
						list = gson.fromJson(jsonObjectData
								.getJSONObject("msg").toString(),
								new SignTypeToken().getType());

					}
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = list;
					handler.sendMessage(message);
				} else {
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

			// Only JSONException is handled; Gson syntax errors are not caught here.
			e.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
}
