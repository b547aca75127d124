/*
 * Parses a LiPin list reply and hands it to a Handler. Code 0 carries the list in obj and a total
 * in arg1. Code 1 means res is missing or not "1", or the JSON could not be parsed. Code 2 means
 * the request failed. The payload sits under msg.result and may be one object or an array;
 * LiPinTypeToken and LiPinListTypeToken give Gson the element and list types.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.LiPin;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LiPinResponseHandler extends AsyncHttpResponseHandler {
	private final Handler handler;

	LiPinResponseHandler(Handler handler) {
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
		LinkedList<LiPin> liPinList = new LinkedList<LiPin>();
		// Sent as arg1 when msg.total is absent; for example {"res":"1","msg":{"result":[]}}
		// arrives with arg1 1.
		int total = 1;
		Log.i("DataUtils", "getLiPin res = " + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("res")) {
				String res = jsonObject.getString("res");
				if ("1".equals(res)) {

					if (jsonObject.has("msg")) {
						// From here jsonObject is the inner msg object, so total and result are
						// read from inside it.
						jsonObject = jsonObject.getJSONObject("msg");
						if (jsonObject.has("total")) {
							total = jsonObject.getInt("total");
						}
						if (jsonObject.has("result")) {
							// 1 = JSON object, 2 = JSON array
							int jsonType = OtherUtils
									.getJSONType(jsonObject.getString("result"));
							Gson gson = new Gson();
							if (1 == jsonType) {
								JSONObject resultObject = jsonObject
										.getJSONObject("result");
								LiPin liPin = gson.fromJson(resultObject.toString(),
										new LiPinTypeToken(this).getType());
								liPinList.add(liPin);
							} else if (2 == jsonType) {
								JSONArray resultArray = jsonObject
										.getJSONArray("result");
								// An array replaces the empty list with the list Gson builds; a
								// result of any other JSON type leaves the list empty.
								liPinList = gson.fromJson(resultArray.toString(),
										new LiPinListTypeToken(this).getType());
							}
							Log.i("-----getLiPin-----", liPinList.size() + "");

						}
					}
					// Reached whenever res is "1", even if msg or result is missing, so the
					// receiver must accept an empty list.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = liPinList;
					msg.arg1 = total;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
