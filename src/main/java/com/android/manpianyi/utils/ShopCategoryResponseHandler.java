/*
 * Parses a category reply into a LinkedList of ShangpinLeibie and posts it to a Handler. When res
 * is "1", msg.result is read as one object or an array through the two category TypeTokens, and
 * the list goes out in obj with what 0. A missing or different res posts what 1, and a failed
 * request posts what 2.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.second.ShangpinLeibie;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求响应操作类
 */
class ShopCategoryResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;

	ShopCategoryResponseHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 联网失败的业务逻辑方法
	 */
	@Override
	public void onFailure(Throwable error, String content) {
		// A failed request is the only path in this class that sends what 2.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/**
	 * 联网成功的业务逻辑方法
	 */
	@Override
	public void onSuccess(String content) {
		// Sent as it is, empty, with what 0 when msg or msg.result is missing.
		LinkedList<ShangpinLeibie> leibieList = new LinkedList<ShangpinLeibie>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.has("res")) {
				if ("1".equals(jsonObject.getString("res"))) {
					if (jsonObject.has("msg")) {
						jsonObject = jsonObject.getJSONObject("msg");
						if (jsonObject.has("result")) {
							// Type 1 becomes a one-item list, and 2 an array parse that replaces
							// the list. Anything else leaves it empty.
							int jsonType = OtherUtils.getJSONType(jsonObject
									.getString("result"));
							Gson gson = new Gson();
							if (1 == jsonType) {
								ShangpinLeibie leibie = gson.fromJson(jsonObject.getJSONObject("result").toString(),
										new ShopCategoryTypeToken(this).getType());
								leibieList.add(leibie);
							} else if (2 == jsonType) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								leibieList = gson.fromJson(jsonArray.toString(),
										new ShopCategoryListTypeToken(this).getType());
							}
							Log.i("DataUtils", "shop leibie : " + leibieList.size());
						}
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = leibieList;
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
			// Malformed JSON is reported like a rejected reply, as what 1.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
