/*
 * Parses a list of brand shops into a LinkedList of PinpaiShop and posts it to the Handler given
 * at construction. onFailure posts what 2 for transport errors. onSuccess requires "res" of "1"
 * and reads "msg.result" as one object or an array, posting what 0 with the list. It posts what 1
 * when "res" is missing or different, or when the JSON fails to parse.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.second.PinpaiShop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PinpaiShopListHandler extends AsyncHttpResponseHandler{

	private final Handler handler;
	
	PinpaiShopListHandler(Handler handler){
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
		// Left empty when "msg" or "result" is missing, so the success message then carries an
		// empty list rather than null.
		LinkedList<PinpaiShop> goods = new LinkedList<PinpaiShop>();
		try {
			JSONObject json = new JSONObject(response);
			if(json.has("res")){
				String res = json.getString("res");
				if("1".equals(res)){
					if(json.has("msg")){
						JSONObject msg = json.getJSONObject("msg");
						if(msg.has("result")){
							// Code 1 wraps a single shop object in a one-item list, and code 2
							// parses an array of shops; any other code leaves the list empty.
							int type = OtherUtils.getJSONType(msg.getString("result"));
							Gson gson = new Gson();
							if(1 == type){//一条数据
								JSONObject shopresult = msg.getJSONObject("result");
								PinpaiShop item = gson.fromJson(shopresult.toString(), new TypeToken<PinpaiShop>(){}.getType());
								goods.add(item);
							}else if(2 == type){//数据列表
								JSONArray array = msg.getJSONArray("result");
								// An array of four shops replaces the empty list with four
								// PinpaiShop entries in array order.
								goods = gson.fromJson(array.toString(), new TypeToken<LinkedList<PinpaiShop>>(){}.getType());
							}
							Log.i("-----getList-----", "" + goods.size());
						}
					}
					// Sent on every "res" of "1".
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
			// Shape mismatches between result and its code throw from getJSONObject or
			// getJSONArray and end here as what 1, like unparseable text.
			e.printStackTrace();
			Message m = handler.obtainMessage();
			m.what = 1;
			handler.sendMessage(m);
		}
		
	}

}
