/*
 * Builds one PinpaiShop from a brand-shop reply by combining its goods and its shop information,
 * then posts it to the Handler given at construction. With "res" of "1", "msg.result" becomes the
 * shop's goods and the first entry of "msg.shopinfo" becomes its shop info, and the shop is posted
 * as what 0. A different "res" or a JSON parse error posts what 1, and onFailure posts what 2.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.PinpaiShop;
import com.android.manpianyi.model.second.ShopInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PinpaiShopGoodsHandler extends AsyncHttpResponseHandler{

	private final Handler handler;
	
	PinpaiShopGoodsHandler(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String response) {
		// Created before parsing, so a "res" of "1" with neither "result" nor "shopinfo" still
		// posts a PinpaiShop whose fields were never set.
		PinpaiShop pinpaiShop = new PinpaiShop();
		LinkedList<Goods> goods = new LinkedList<Goods>();
		LinkedList<ShopInfo> shops = new LinkedList<ShopInfo>();
		Log.i("DataUtils", "getPinpaizhuanquGoodsList resp = " + response);
		try {
			JSONObject json = new JSONObject(response);
			if(json.has("res")){
				String res = json.getString("res");
				if("1".equals(res)){
					if(json.has("msg")){
						JSONObject msg = json.getJSONObject("msg");
						if(msg.has("result")){
							// Code 1 reads result as one Goods and code 2 as an array of Goods;
							// other codes store an empty goods list.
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
							// The parsed LinkedList is copied into a fresh ArrayList before it is
							// stored on pinpaiShop.
							ArrayList<Goods> temList = new ArrayList<Goods>();
							temList.addAll(goods);
							pinpaiShop.setShopgoods(temList);
						}
						if(msg.has("shopinfo")){
							// shopinfo follows the same shape rule as result: code 1 means a
							// single object, code 2 an array.
							int type = OtherUtils.getJSONType(msg.getString("shopinfo"));
							Gson gson = new Gson();
							if(1 == type){//一条数据
								JSONObject mshop = msg.getJSONObject("shopinfo");
								ShopInfo shop = gson.fromJson(mshop.toString(), new TypeToken<ShopInfo>(){}.getType());
								shops.add(shop);
							}else if(2 == type){//数据列表
								JSONArray array = msg.getJSONArray("shopinfo");
								shops = gson.fromJson(array.toString(), new TypeToken<LinkedList<ShopInfo>>(){}.getType());
							}
							Log.i("-----get shop List-----", "" + shops.size());
							// An empty shopinfo array, or a code other than 1 or 2, leaves shops
							// empty; the blank ShopInfo stops get(0) from throwing
							// IndexOutOfBoundsException.
							if(shops.size() == 0){
								ShopInfo info = new ShopInfo();
								shops.add(info);
							}
							// Only the first shop is kept; with an array of two shops the second
							// is dropped.
							pinpaiShop.setShopinfo(shops.get(0));
						}
					}
					Message m = handler.obtainMessage();
					m.what = 0;
					m.obj = pinpaiShop;
					handler.sendMessage(m);
				}else{
					Message m = handler.obtainMessage();
					m.what = 1;
					handler.sendMessage(m);
				}
			}
		} catch (JSONException e) {
			// Also catches a result or shopinfo whose shape contradicts its code, because
			// getJSONObject or getJSONArray throws.
			e.printStackTrace();
			Message m = handler.obtainMessage();
			m.what = 1;
			handler.sendMessage(m);
		}
	}
}
