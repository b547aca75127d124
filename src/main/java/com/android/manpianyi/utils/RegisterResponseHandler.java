/*
 * Handles a registration reply by sending the parsed users to a Handler. Code 0 carries a
 * LinkedList of User built from msg. Code 1 carries the server's info text when res is not "1".
 * Code 2 means the request failed. Gson maps msg through RegisterUserTypeToken for one object or
 * RegisterUserListTypeToken for an array.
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

class RegisterResponseHandler extends AsyncHttpResponseHandler {
	private final Handler handler;

	RegisterResponseHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable error, String response) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String response) {
		LinkedList<User> userList = new LinkedList<User>();
		Log.i("DataUtils", " reg respose : " + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("res"))
			{
				String res = jsonObject.getString("res");
				if ("1".equals(res)) {
					
					if (jsonObject.has("msg")) {
						
						// 1 = JSON object, 2 = JSON array
						int jsonType = OtherUtils
								.getJSONType(jsonObject.getString("msg"));
						Gson gson = new Gson();
						if (1 == jsonType) {
							JSONObject msgObject = jsonObject
									.getJSONObject("msg");
							User user = gson.fromJson(msgObject.toString(),
									new RegisterUserTypeToken(this).getType());
							userList.add(user);
						} else if (2 == jsonType) {
							JSONArray msgArray = jsonObject.getJSONArray("msg");
							// For an array Gson builds a new list that replaces the empty one; msg
							// of any other JSON type leaves the list empty.
							userList = gson.fromJson(msgArray.toString(),
									new RegisterUserListTypeToken(this).getType());
						}
						Log.i("-----reg-----", userList.size() + "");
						
					}

					// Sent even when msg is absent, so a successful reply may carry an empty list.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = userList;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// If info is missing, getString throws and the catch sends code 1 with no obj.
					String info = jsonObject.getString("info");
					msg.obj = info;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
