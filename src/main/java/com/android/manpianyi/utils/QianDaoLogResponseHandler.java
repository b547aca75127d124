/*
 * Parses a sign-in log reply into a LinkedList of QianDao and sends it to a Handler. Code 0
 * follows a res of "1", code 1 another res or bad JSON, and code 2 a failed request. The records
 * come from msg, which may be one object or an array. When the top-level lianxu string holds a
 * number, it travels in arg1.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.QianDao;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QianDaoLogResponseHandler extends AsyncHttpResponseHandler {
	private final Handler handler;

	QianDaoLogResponseHandler(Handler handler) {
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
		LinkedList<QianDao> qianDaoList = new LinkedList<QianDao>();
		// Stays null when lianxu is absent, which leaves arg1 at its default.
		String lianxu = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("res"))
			{
				String res = jsonObject.getString("res");
				if ("1".equals(res)) {
					if(jsonObject.has("lianxu"))
					{
						lianxu = jsonObject.getString("lianxu");
					}
					if(jsonObject.has("msg"))
					{
						// 1 = JSON object, 2 = JSON array
						int jsonType = OtherUtils
								.getJSONType(jsonObject.getString("msg"));
						Gson gson = new Gson();
						if (1 == jsonType) {
							JSONObject msgObject = jsonObject
									.getJSONObject("msg");
							QianDao qianDao = gson.fromJson(msgObject.toString(),
									new QianDaoTypeToken(this).getType());
							qianDaoList.add(qianDao);
						} else if (2 == jsonType) {
							JSONArray msgArray = jsonObject.getJSONArray("msg");
							// Gson's list replaces the empty one only for an array; any other JSON
							// type keeps the list empty.
							qianDaoList = gson.fromJson(msgArray.toString(),
									new QianDaoListTypeToken(this).getType());
						}
						Log.i("-----qianDaoLog-----", qianDaoList.size() + "");
					}


					Message msg = handler.obtainMessage();
					msg.what = 0;
					// A lianxu of "null" is skipped; "lianxu":"4" gives arg1 4.
					if(lianxu!=null&&!"null".equals(lianxu))
						msg.arg1 = Integer.parseInt(lianxu);
					msg.obj = qianDaoList;

					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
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
