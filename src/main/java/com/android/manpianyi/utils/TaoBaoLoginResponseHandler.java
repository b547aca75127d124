/*
 * Parses the Taobao login reply into a single User by deserialising the whole top-level object
 * rather than a nested field. It reports code 0 with the User, 1 on rejection or bad JSON, and 2
 * on network failure.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole response body is the User itself, beside "res"; any "res" other than "1" is what 1.
 */
class TaoBaoLoginResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	TaoBaoLoginResponseHandler(Handler handler) {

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
		Log.i("DataUtils", "taoBaoLogin response received");
		try {
			JSONObject jo = new JSONObject(content);
			// optString gives a non-"1" value when "res" is missing, so an absent key counts as a
			// rejection and returns early.
			if (!"1".equals(jo.optString("res"))) {
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
				return;
			}
			Gson gson = new Gson();
			// The whole object, "res" included, goes to Gson, so User is filled from the top-level
			// fields.
			User user = gson.fromJson(jo.toString(),
					new TaoBaoUserTypeToken().getType());

			Log.i("-----login-----", "" + user.toString());

			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = user;
			handler.sendMessage(message);

		} catch (JSONException | JsonSyntaxException e) {

			e.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

		}

	}
}
