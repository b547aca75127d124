/*
 * Parses a user-info reply, where "msg" holds one user object or an array of them, into a
 * LinkedList<User> for the caller's Handler. It sends code 0 with the list when "res" is "1", code
 * 1 on any other or missing "res" or malformed JSON, and code 2 on network failure.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.User;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	UserInfoResponseHandler(Handler handler) {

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
		Log.i("DataUtils", "Userinfo response received");
		// Left empty when "msg" is absent or of an unrecognised shape; code 0 is still sent with
		// zero users.
		LinkedList<User> list = new LinkedList<User>();
		try {
			JSONObject jsonObjectData = new JSONObject(content);

			if (jsonObjectData.has("res")) {
				if ("1".equals(jsonObjectData.getString("res"))) {
					// 获取信息

					if (jsonObjectData.has("msg")) {
						// Reading "msg" as a string yields its JSON text for the shape check.
						String str = jsonObjectData.getString("msg");

						// 1: single object, 2: array
						int type = OtherUtils.getJSONType(str);
						Gson gson = new Gson();
						if (1 == type) {

							User user = gson.fromJson(jsonObjectData
									.getJSONObject("msg").toString(),
									new UserInfoTypeToken().getType());

							list.add(user);

						} else if (2 == type) {
							JSONArray jsonArray = jsonObjectData
									.getJSONArray("msg");
							// Gson's list replaces the empty one.
							list = gson.fromJson(jsonArray.toString(),
									new UserInfoListTypeToken().getType());
						}

						Log.i("-----getUserInfo-----", "" + list.size());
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

			// Only JSONException is caught; unlike LoginResponseHandler, a Gson syntax error is
			// not handled here, and no "info" text is passed on failure.
			e.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
}
