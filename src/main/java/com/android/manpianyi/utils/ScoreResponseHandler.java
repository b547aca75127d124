/*
 * Parses a score reply, with entries under "msg"."result" as one object or an array, into a
 * LinkedList<Score> delivered to the caller's Handler. It sends code 0 with the list on "res"
 * equal to "1", code 1 for any other or missing "res" or unreadable JSON, and code 2 on network
 * failure.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.Score;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScoreResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	ScoreResponseHandler(Handler handler) {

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
		// Empty unless a recognised result is parsed; for example, a reply of res "1" with no
		// "msg" yields code 0 and size 0.
		LinkedList<Score> list = new LinkedList<Score>();
		try {
			JSONObject jsonObjectData = new JSONObject(content);

			if (jsonObjectData.has("res")) {
				if ("1".equals(jsonObjectData.getString("res"))) {
					// 获取信息

					if (jsonObjectData.has("msg")) {
						JSONObject jo = jsonObjectData.getJSONObject("msg");
						if (jo.has("result")) {

							// Fetching the value as a string gives its JSON text, which is what
							// the shape check examines.
							String str = jo.getString("result");
							// 1: single object, 2: array
							int type = OtherUtils.getJSONType(str);

							Gson gson = new Gson();
							if (1 == type) {

								Score score = gson.fromJson(jo.getJSONObject(
										"result").toString(),
										new ScoreTypeToken().getType());

								list.add(score);
							} else if (2 == type) {
								JSONArray jsonArray = jo.getJSONArray("result");
								// Overwrites the empty list with Gson's result.
								list = gson.fromJson(jsonArray.toString(),
										new ScoreListTypeToken().getType());

							}
							Log.i("-----getMyScore-----", "" + list.size());
						}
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

			// Catches JSONException only; a Gson syntax error on the entries propagates out of
			// onSuccess.
			e.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
}
