/*
 * Turns a favorites reply from the HTTP client into a LinkedList of Goods and posts the outcome to
 * the Handler given at construction. onFailure reports transport errors as what 2. onSuccess
 * unpacks the JSON envelope, where "res" must be "1" and "msg.result" holds one object or an
 * array, and posts what 0 with the list. It posts what 1 when the envelope is refused or
 * malformed.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.Goods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavoriteGoodsHandler extends AsyncHttpResponseHandler{

	/**
	 * Every outcome is posted here, so the caller sees the result on this Handler's Looper thread
	 * rather than on the network callback.
	 */
	private final Handler handler;
	
	FavoriteGoodsHandler(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		// what 2 stands apart from what 1, which covers a reply that arrived but was refused or
		// unparseable; no payload is attached.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@SuppressWarnings("null")
	@Override
	public void onSuccess(String response) {
		// Starts empty, so a "res" of "1" with no "msg" or "result" still posts what 0 with an
		// empty list.
		LinkedList<Goods> goods = new LinkedList<Goods>();
		Log.i("DataUtils", "favorite response = " + response);
		try {
			JSONObject json = new JSONObject(response);
			if(json.has("res")){
				String res = json.getString("res");
				// Only the string "1" counts as success.
				if("1".equals(res)){
					if(json.has("msg")){
						JSONObject msg = json.getJSONObject("msg");
						if(msg.has("result")){
							// Code 1 reads result as one object wrapped in a one-item list, and
							// code 2 reads it as an array; any other code leaves the list empty.
							int type = OtherUtils.getJSONType(msg.getString("result"));
							Gson gson = new Gson();
							if(1 == type){//一条数据
								Goods item = gson.fromJson(msg.getJSONObject("result").toString(), new TypeToken<Goods>(){}.getType());
								goods.add(item);
							}else if(2 == type){//数据列表
								JSONArray array = msg.getJSONArray("result");
								// Replaces the empty list outright, so an array of three goods
								// yields a three-item LinkedList.
								goods = gson.fromJson(array.toString(), new TypeToken<LinkedList<Goods>>(){}.getType());
							}
							Log.i("-----getList-----", "" + goods.size());
						}
					}
					Message m = handler.obtainMessage();
					m.what = 0;
					m.obj = goods;
					handler.sendMessage(m);
				}else{
					Message m = handler.obtainMessage();
					m.what = 1;
					handler.sendMessage(m);
				}
			}else{
				Message m = handler.obtainMessage();
				m.what = 1;
				handler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// getJSONObject and getJSONArray also throw when result's real shape disagrees with
			// the code, so such replies end as what 1.
			Message m = handler.obtainMessage();
			m.what = 1;
			handler.sendMessage(m);
		}
	}
	
}
