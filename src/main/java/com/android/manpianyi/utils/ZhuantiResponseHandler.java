/*
 * Builds an ActivityZT from a topic-page reply and sends it to a Handler as code 0 when res is
 * "1". Other res values and JSON errors give code 1, and a failed request gives code 2. Two fields
 * are read the same way: details becomes the Goods list and ztinfo the ZTInfo list. Each field may
 * be one object or an array, mapped through the matching TypeToken subclasses. Both lists are set
 * on ActivityZT even when their field is absent, so a missing field yields an empty list.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.ActivityZT;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.ZTInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ZhuantiResponseHandler extends AsyncHttpResponseHandler {
	private final Handler handler;

	ZhuantiResponseHandler(Handler handler) {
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
		ActivityZT activityZT = new ActivityZT();
		// Start empty so a missing field, or one that is neither object nor array, still leaves a
		// usable list.
		LinkedList<Goods> goodsList = new LinkedList<Goods>();
		LinkedList<ZTInfo> ztinfoList = new LinkedList<ZTInfo>();

		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("res"))
			{
				String res = jsonObject.getString("res");
				if ("1".equals(res)) {
					if(jsonObject.has("details"))
					{
						// 1 = JSON object, 2 = JSON array
						int jsonType = OtherUtils
								.getJSONType(jsonObject.getString("details"));
						Gson gson = new Gson();
						if (1 == jsonType) {
							JSONObject detailsObject = jsonObject
									.getJSONObject("details");
							Goods goods = gson.fromJson(detailsObject.toString(),
									new ZhuantiGoodsTypeToken(this).getType());
							goodsList.add(goods);
						} else if (2 == jsonType) {
							JSONArray detailsArray = jsonObject.getJSONArray("details");
							// An array replaces the empty list with the one Gson builds.
							goodsList = gson.fromJson(detailsArray.toString(),
									new ZhuantiGoodsListTypeToken(this).getType());
						}
						Log.i("-----goodsList-----", goodsList.size() + "");
					}
					
					// Handled apart from details, so either field can be present without the
					// other.
					if(jsonObject.has("ztinfo"))
					{
						int jsonType = OtherUtils
								.getJSONType(jsonObject.getString("ztinfo"));
						Gson gson = new Gson();
						if (1 == jsonType) {
							JSONObject ztinfoObject = jsonObject
									.getJSONObject("ztinfo");
							ZTInfo ztInfo = gson.fromJson(ztinfoObject.toString(),
									new ZTInfoTypeToken(this).getType());
							ztinfoList.add(ztInfo);
						} else if (2 == jsonType) {
							JSONArray ztinfoArray = jsonObject.getJSONArray("ztinfo");
							ztinfoList = gson.fromJson(ztinfoArray.toString(),
									new ZTInfoListTypeToken(this).getType());
						}
						Log.i("-----ztinfoList-----", ztinfoList.size() + "");
						
					}
					
					
					// Both lists are attached only here, after both fields are parsed; a
					// JSONException in either one skips this and sends code 1 instead.
					activityZT.setGoodsList(goodsList);
					activityZT.setZtinfoList(ztinfoList);

					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = activityZT;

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
