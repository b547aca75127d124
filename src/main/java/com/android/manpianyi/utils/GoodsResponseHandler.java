/*
 * Parses a goods reply into a LinkedList of Goods and posts it to a Handler. The reply's res must
 * be "1", and msg.result may be one object or an array, read with Gson through GoodsTypeToken or
 * GoodsListTypeToken. Success posts what 0 with the list in obj. A res other than "1" or
 * unparseable JSON posts what 1, and a failed request posts what 2.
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
class GoodsResponseHandler extends AsyncHttpResponseHandler {

    /**
     * The target for every outcome message, each taken from obtainMessage on this handler.
     */
    private final Handler handler;

    GoodsResponseHandler(Handler handler) {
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
        // Stays empty, and is still sent with what 0, when msg or msg.result is absent.
        LinkedList<Goods> goodsList = new LinkedList<Goods>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("res")) {
                if ("1".equals(jsonObject.getString("res"))) {
                    if (jsonObject.has("msg")) {
                        jsonObject = jsonObject.getJSONObject("msg");
                        if (jsonObject.has("result")) {
                            // Type 1 is read as a single object added to the list, and 2 as an
                            // array whose parsed list replaces it. Other values leave it empty.
                            int jsonType = OtherUtils.getJSONType(jsonObject
                                    .getString("result"));
                            Gson gson = new Gson();
                            if (1 == jsonType) {
                                Goods goods = gson.fromJson(jsonObject
                                        .getJSONObject("result").toString(),
                                        new GoodsTypeToken(this).getType());
                                goodsList.add(goods);
                            } else if (2 == jsonType) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("result");
                                goodsList = gson.fromJson(jsonArray.toString(),
                                        new GoodsListTypeToken(this).getType());
                            }
                            Log.i("-----getList-----", "" + goodsList.size());
                        }
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = goodsList;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }

        } catch (JSONException e) {
            // Malformed JSON, or a result whose shape differs from its reported type, lands here
            // and posts what 1.
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }

    }

}
