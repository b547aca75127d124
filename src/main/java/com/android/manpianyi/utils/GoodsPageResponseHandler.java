/*
 * Parses a paged goods reply into a LinkedList of Goods plus a total count and posts both to a
 * Handler. It uses the same res/msg/result layout as the other response handlers and adds
 * msg.total. On success it sends what 0, with the list in obj and the total in arg1. A res other
 * than "1" or unparseable JSON posts what 1, and a failed request posts what 2.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.Goods;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求响应操作类
 */
class GoodsPageResponseHandler extends AsyncHttpResponseHandler {

    private final Handler handler;

    GoodsPageResponseHandler(Handler handler) {
        this.handler = handler;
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
        LinkedList<Goods> goodsList = new LinkedList<Goods>();
        // Defaults to 1 when msg has no total, so the receiver's arg1 is 1 rather than 0 in that
        // case.
        int totalGoodsCount = 1;
        Log.i("DataUtils", " shouye or  9.9 response = " + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("res")) {
                if ("1".equals(jsonObject.getString("res"))) {
                    if (jsonObject.has("msg")) {
                        jsonObject = jsonObject.getJSONObject("msg");
                        if (jsonObject.has("total")) {
                            // getInt throws JSONException if total is not numeric, which sends
                            // what 1 instead of the list.
                            totalGoodsCount = jsonObject.getInt("total");
                        }
                        if (jsonObject.has("result")) {
                            // Type 1 is parsed as one Goods object wrapped in the list, and 2 as
                            // an array whose parsed list replaces it. Other types leave it empty.
                            int jsonType = OtherUtils.getJSONType(jsonObject
                                    .getString("result"));
                            Gson gson = new Gson();
                            if (1 == jsonType) {
                                Goods goods = gson.fromJson(jsonObject
                                        .getJSONObject("result").toString(),
                                        new GoodsPageTypeToken(this).getType());
                                goodsList.add(goods);
                            } else if (2 == jsonType) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("result");
                                goodsList = gson.fromJson(jsonArray.toString(),
                                        new GoodsPageListTypeToken(this).getType());
                            }
                            Log.i("-----getList-----", "" + goodsList.size());
                        }
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = goodsList;
                    // arg1 carries the server's total, which can differ from the list size: a
                    // total of 35 with a ten-item result sends arg1 35 and a list of 10.
                    msg.arg1 = totalGoodsCount;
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
