/*
 * Parses the login reply, where user data sits directly under "msg" as one object or an array,
 * into a LinkedList<User> for the caller's Handler. The codes are 0 with the list, 1 on rejection
 * or bad JSON (carrying the server's "info" text when present), and 2 on network failure.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	LoginResponseHandler(Handler handler) {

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
		// Empty by default, so a success reply without "msg", or with another shape, still
		// delivers code 0 with no users.
		LinkedList<User> list = new LinkedList<User>();
		Log.i("DataUtils", "login response received");
		try {
			JSONObject jsonObjectData = new JSONObject(content);

			if (jsonObjectData.has("res")) {
				if ("1".equals(jsonObjectData.getString("res"))) {
					// 获取信息

					if (jsonObjectData.has("msg")) {
						// getString returns the JSON text of an object or array value, which the
						// shape test then inspects.
						String str = jsonObjectData.getString("msg");

						// 1: single object, 2: array
						int type = OtherUtils.getJSONType(str);
						Gson gson = new Gson();
						if (1 == type) {

							User user = gson.fromJson(jsonObjectData
									.getJSONObject("msg").toString(),
									new LoginUserTypeToken().getType());

							list.add(user);

						} else if (2 == type) {
							JSONArray jsonArray = jsonObjectData
									.getJSONArray("msg");
							// Replaces the empty list instead of adding to it.
							list = gson.fromJson(jsonArray.toString(),
									new LoginUserListTypeToken().getType());
						}

						Log.i("-----login-----", "" + list.size());
					}
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = list;
					handler.sendMessage(message);
				} else {
					// 获取失败

					Message message = handler.obtainMessage();
					message.what = 1;
					// Only this failure path attaches a payload: obj is the "info" string, or
					// stays null if the key is absent.
					if (jsonObjectData.has("info")) {
						message.obj = jsonObjectData.getString("info");
					}
					handler.sendMessage(message);
				}

			} else {
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		} catch (JSONException | JsonSyntaxException e) {

			// Reached both for malformed JSON and for Gson syntax errors in the user data; either
			// way the result is code 1 with no payload.
			e.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
}
