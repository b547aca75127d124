/*
 * Handles a login reply by sending a LinkedList of User to a Handler. Code 0 follows a res of "1".
 * Code 1 follows any other res, a missing res, or a parse failure. Code 2 means the request
 * failed. Users come from the top-level result field, which may be one object or an array, and
 * Gson maps them through UserTypeToken or UserListTypeToken.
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

class UserListResponseHandler extends AsyncHttpResponseHandler {
	private final Handler handler;

	UserListResponseHandler(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String response) {
		LinkedList<User> userList = new LinkedList<User>();
		Log.i("DataUtils", "taoBaoLogin response received");
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("res"))
			{
				String res = jsonObject.getString("res");
				if ("1".equals(res)) {
					if (jsonObject.has("result")) {
						// 1 = JSON object, 2 = JSON array
						int jsonType = OtherUtils
								.getJSONType(jsonObject.getString("result"));
						Gson gson = new Gson();
						if (1 == jsonType) {
							JSONObject resultObject = jsonObject
									.getJSONObject("result");
							User user = gson.fromJson(resultObject.toString(),
									new UserTypeToken().getType());
							userList.add(user);
						} else if (2 == jsonType) {
							JSONArray resultArray = jsonObject.getJSONArray("result");
							// An array swaps in Gson's own list; a result of any other JSON type
							// leaves the list empty.
							userList = gson.fromJson(resultArray.toString(),
									new UserListTypeToken().getType());
						}
						Log.i("-----login-----", userList.size() + "");

					}

					// A res of "1" with no result still reports success, carrying an empty list.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = userList;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// Here the msg field holds the error text, while RegisterResponseHandler reads
					// info instead; without msg, obj stays null.
					if (jsonObject.has("msg")) {
						String info = jsonObject.getString("msg");
						msg.obj = info;
					}
					handler.sendMessage(msg);
				}
			}
			else
			{
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
