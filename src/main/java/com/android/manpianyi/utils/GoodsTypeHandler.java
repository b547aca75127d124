/*
 * Parses the goods-category reply into a LinkedList of GoodsType and posts it to the Handler given
 * at construction. onFailure posts what 2 for transport errors. onSuccess checks that "res" is "1"
 * and then reads "msg.result" as one object or an array, posting what 0 with the list. It posts
 * what 1 for a refused or malformed envelope.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.GoodsType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GoodsTypeHandler extends AsyncHttpResponseHandler{

	private final Handler handler;
	
	GoodsTypeHandler(Handler handler){
		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}


	@SuppressWarnings("null")
	@Override
	public void onSuccess(String response) {
		// Kept non-null so a successful reply lacking "msg" or "result" still posts what 0 with an
		// empty list.
		LinkedList<GoodsType> goods = new LinkedList<GoodsType>();
		try {
			JSONObject json = new JSONObject(response);
			if(json.has("res")){
				String res = json.getString("res");
				if("1".equals(res)){
					if(json.has("msg")){
						JSONObject msg = json.getJSONObject("msg");
						if(msg.has("result")){
							// Code 1 yields a one-element list from a single object, code 2 a full
							// list from an array, and any other code an empty list.
							int type = OtherUtils.getJSONType(msg.getString("result"));
							Gson gson = new Gson();
							if(1 == type){//一条数据
								GoodsType item = gson.fromJson(msg.getJSONObject("result").toString(), new TypeToken<GoodsType>(){}.getType());
								goods.add(item);
							}else if(2 == type){//数据列表
								JSONArray array = msg.getJSONArray("result");
								// An array of five categories gives a LinkedList of five GoodsType
								// in array order.
								goods = gson.fromJson(array.toString(), new TypeToken<LinkedList<GoodsType>>(){}.getType());
							}
							Log.i("-----getAllClass-----", "" + goods.size());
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
			// A result whose shape disagrees with the code also lands here, because getJSONObject
			// or getJSONArray throws, and it is posted as what 1.
			e.printStackTrace();
			Message m = handler.obtainMessage();
			m.what = 1;
			handler.sendMessage(m);
		}
		
	}

}
