/*
 * Handles a scan reply in one of two modes set by type and posts one Message to a Handler. Mode
 * "1" parses msg itself as a Goods object and marks success with arg1 1. The other mode passes the
 * msg string through with arg1 2. Failures post what 1, and a failed request posts what 2.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.Goods;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求响应操作类
 */
class ScanInfoResponseHandler extends AsyncHttpResponseHandler {

	private final Handler handler;
	private final String type ; // "1" 时解析商品信息，否则直接取 msg 字符串

	ScanInfoResponseHandler(Handler handler, String type) {
		this.handler = handler;
		this.type = type;
	}

	/**
	 * 联网失败的业务逻辑方法
	 */
	@Override
	public void onFailure(Throwable error, String content) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/**
	 * 联网成功的业务逻辑方法
	 */
	@Override
	public void onSuccess(String content) {
		Log.i("DataUtils", "getScanInfo = " + content);
		// Obtained before parsing, so every branch, including the catch, sends this same message;
		// what starts at 0 from obtainMessage.
		Message msg = handler.obtainMessage();
		try {
			JSONObject jsonObject = new JSONObject(content);
			if ("1".equals(type)) {
				if (jsonObject.has("res")) {
					if ("1".equals(jsonObject.getString("res"))) {
						if (jsonObject.has("msg")) {
							int jsonType = OtherUtils.getJSONType(jsonObject
									.getString("msg"));
							Gson gson = new Gson();
							if (1 == jsonType) {
								Goods goods = gson.fromJson(jsonObject
										.getJSONObject("msg").toString(),
										new ScanGoodsTypeToken(this).getType());
								msg.obj = goods;
							}
						}
						// When msg is absent or its type is not 1, obj stays null, yet what 0 and
						// arg1 1 are still sent.
						msg.what = 0;
						msg.arg1 = 1;
					} else {
						msg.what = 1;
					}
				} else {
					msg.what = 1;
				}
			}else {
				if ("1".equals(jsonObject.optString("res")) && jsonObject.has("msg")) {
					String result = jsonObject.getString("msg");
					msg.obj = result;
					msg.arg1 = 2;
				} else {
					msg.what = 1;
				}
			}
			handler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
