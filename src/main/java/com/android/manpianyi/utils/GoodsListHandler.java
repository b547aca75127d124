/*
 * Parses a paged goods reply into a LinkedList of Goods plus the server's total, and posts them to
 * the Handler given at construction. A "res" of "1" posts what 0 with the list in obj and the
 * total in arg1. A refused or malformed envelope posts what 1, and a transport failure from
 * onFailure posts what 2.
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

class GoodsListHandler extends AsyncHttpResponseHandler{


	private final Handler handler;
	
	GoodsListHandler(Handler handler){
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
		LinkedList<Goods> goods = new LinkedList<Goods>();
		// Default when "msg" has no "total": arg1 stays 1, while a reply with total 40 posts arg1
		// = 40.
		int total = 1;
		try {
			JSONObject json = new JSONObject(response);
			if(json.has("res")){
				String res = json.getString("res");
				if("1".equals(res)){
					if(json.has("msg")){
						JSONObject msg = json.getJSONObject("msg");
						if(msg.has("total")){
							// A non-numeric total throws JSONException here and turns the whole
							// reply into what 1, even if result was fine.
							total = msg.getInt("total");
						}
						if(msg.has("result")){
							// Code 1 treats result as a single object in a one-item list, and code
							// 2 treats it as an array; other codes leave the list empty.
							int type = OtherUtils.getJSONType(msg.getString("result"));
							Gson gson = new Gson();
							if(1 == type){//一条数据
								JSONObject mresult = msg.getJSONObject("result");
								Goods item = gson.fromJson(mresult.toString(), new TypeToken<Goods>(){}.getType());
								goods.add(item);
							}else if(2 == type){//数据列表
								JSONArray array = msg.getJSONArray("result");
								goods = gson.fromJson(array.toString(), new TypeToken<LinkedList<Goods>>(){}.getType());
							}
							Log.i("-----getList-----", "" + goods.size());
						}
					}
					Message m = handler.obtainMessage();
					m.what = 0;
					m.obj = goods;
					// Only what 0 carries the count; the failure messages set neither obj nor
					// arg1.
					m.arg1 = total;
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
			Message m = handler.obtainMessage();
			m.what = 1;
			handler.sendMessage(m);
		}
		
	}

	

}
