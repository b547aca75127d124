/*
 * Parses a reply listing JifenGoods into a LinkedList and posts it to the Handler given at
 * construction. onFailure posts what 2 for transport errors. With "res" of "1", onSuccess reads
 * "msg.result" as one object or an array and posts what 0 with the list. Any other "res", or JSON
 * that fails to parse, posts what 1.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.second.JifenGoods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JifenGoodsHandler extends AsyncHttpResponseHandler{

	private final Handler handler;
	
	JifenGoodsHandler(Handler handler){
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
		// Stays an empty list when "msg" or "result" is absent, so what 0 then carries zero items
		// rather than null.
		LinkedList<JifenGoods> goods = new LinkedList<JifenGoods>();
		try {
			JSONObject json = new JSONObject(response);
			if(json.has("res")){
				String res = json.getString("res");
				if("1".equals(res)){
					if(json.has("msg")){
						JSONObject msg = json.getJSONObject("msg");
						if(msg.has("result")){
							// Code 1 parses a single object into a one-item list, and code 2
							// parses an array; other codes leave the list empty.
							int type = OtherUtils.getJSONType(msg.getString("result"));
							Gson gson = new Gson();
							if(1 == type){//一条数据
								JSONObject resultObject = msg.getJSONObject("result");
								JifenGoods item = gson.fromJson(resultObject.toString(), new TypeToken<JifenGoods>(){}.getType());
								goods.add(item);
							}else if(2 == type){//数据列表
								JSONArray array = msg.getJSONArray("result");
								goods = gson.fromJson(array.toString(), new TypeToken<LinkedList<JifenGoods>>(){}.getType());
							}
							Log.i("-----getList-----", "" + goods.size());
						}
					}
					// Posted for every "res" of "1", whether or not any items were parsed.
					Message m = handler.obtainMessage();
					m.what = 0;
					m.obj = goods;
					handler.sendMessage(m);
				}else{
					Message m = handler.obtainMessage();
					m.what = 1;
					handler.sendMessage(m);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message m = handler.obtainMessage();
			// Also reached when result's shape contradicts the code, since getJSONObject or
			// getJSONArray throws JSONException.
			m.what = 1;
			handler.sendMessage(m);
		}
		
	}

}
