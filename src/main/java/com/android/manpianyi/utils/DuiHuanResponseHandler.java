/*
 * Parses a reply whose data sits under "msg"."result", as one object or an array, into a
 * LinkedList<DuiHuan> and posts it to the caller's Handler. The codes are 0 with the list, 1 when
 * "res" is missing or not "1" or the JSON is malformed, and 2 on network failure.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.DuiHuan;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DuiHuanResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	DuiHuanResponseHandler(Handler handler) {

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
		// Starts empty, so a success reply without "msg" or "result", or with an unrecognised
		// shape, still sends code 0 with an empty list.
		LinkedList<DuiHuan> list = new LinkedList<DuiHuan>();
		try {
			JSONObject jsonObjectData = new JSONObject(content);

			if (jsonObjectData.has("res")) {
				if ("1".equals(jsonObjectData.getString("res"))) {
					// 获取信息

					if (jsonObjectData.has("msg")) {
						JSONObject jo = jsonObjectData.getJSONObject("msg");
						if (jo.has("result")) {

							// getString yields the raw JSON text of the object or array, so its
							// shape can be tested before a type token is chosen.
							String str = jo.getString("result");
							// 1: single object, 2: array
							int type = OtherUtils.getJSONType(str);

							Gson gson = new Gson();
							if (1 == type) {

								DuiHuan duiHuan = gson.fromJson(jo.getJSONObject(
										"result").toString(),
										new DuiHuanTypeToken(this).getType());

								list.add(duiHuan);
							} else if (2 == type) {
								JSONArray jsonArray = jo.getJSONArray("result");
								// The list is replaced by Gson's result, not appended to.
								list = gson.fromJson(jsonArray.toString(),
										new DuiHuanListTypeToken(this).getType());

							}
							Log.i("-----getDuiHuanLog-----", "" + list.size());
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

			// Only JSONException reaches here; a Gson parse error on "result" is not caught by
			// this method.
			e.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
}
