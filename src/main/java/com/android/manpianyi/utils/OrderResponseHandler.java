/*
 * Parses an order reply, whose records sit under "msg"."result" as one object or an array, into a
 * LinkedList<Order> for the caller's Handler. It sends 0 with the list when "res" is "1", 1 when
 * "res" is absent or different or the JSON cannot be read, and 2 when the request itself fails.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.Order;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	OrderResponseHandler(Handler handler) {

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
		// Kept empty when "msg" or "result" is absent or the shape code is neither branch, yet
		// code 0 is still sent.
		LinkedList<Order> list = new LinkedList<Order>();
		try {
			JSONObject jsonObjectData = new JSONObject(content);

			if (jsonObjectData.has("res")) {
				if ("1".equals(jsonObjectData.getString("res"))) {
					// 获取信息

					if (jsonObjectData.has("msg")) {
						JSONObject jo = jsonObjectData.getJSONObject("msg");
						if (jo.has("result")) {

							// The object or array is read back as JSON text so its shape decides
							// which type token Gson uses.
							String str = jo.getString("result");
							// 1: single object, 2: array
							int type = OtherUtils.getJSONType(str);

							Gson gson = new Gson();
							if (1 == type) {

								Order order = gson.fromJson(jo.getJSONObject(
										"result").toString(),
										new OrderTypeToken().getType());

								list.add(order);
							} else if (2 == type) {
								JSONArray jsonArray = jo.getJSONArray("result");
								// The Gson list takes the place of the initial empty one.
								list = gson.fromJson(jsonArray.toString(),
										new OrderListTypeToken().getType());

							}
							Log.i("-----getUserReport-----", "" + list.size());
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

			// Only JSONException is handled; a Gson syntax error in the records escapes this
			// method.
			e.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
}
