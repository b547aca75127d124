/*
 * Turns the server's reply for friends into a LinkedList of Friend and hands it to a Handler as a
 * Message. The reply must be a JSON object whose res is "1", and its msg.result may be one object
 * or an array, both parsed with Gson. The Handler gets what 0 with the list in obj on success. It
 * gets 1 when res is missing or not "1", or when the JSON fails to parse, and 2 when the request
 * itself fails.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.second.Friend;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求响应操作类
 */
class FriendResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Receives every outcome message, and each message comes from obtainMessage on this handler,
     * so it targets this handler.
     */
    private final Handler handler;

    FriendResponseHandler(Handler handler) {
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
        // Starts empty, so a reply with no msg or no result still sends what 0 with an empty list.
        LinkedList<Friend> friendList = new LinkedList<Friend>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("res")) {
                if ("1".equals(jsonObject.getString("res"))) {
                    if (jsonObject.has("msg")) {
                        jsonObject = jsonObject.getJSONObject("msg");
                        if (jsonObject.has("result")) {
                            // A result type of 1 is read as a single object and wrapped in a
                            // one-item list. A type of 2 is read as an array whose parsed list
                            // replaces this one, and any other value leaves the list empty.
                            int jsonType = OtherUtils.getJSONType(jsonObject
                                    .getString("result"));
                            Gson gson = new Gson();
                            if (1 == jsonType) {
                                Friend friend = gson.fromJson(jsonObject
                                        .getJSONObject("result").toString(),
                                        new TypeToken<Friend>() {
                                        }.getType());
                                friendList.add(friend);
                            } else if (2 == jsonType) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("result");
                                friendList = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<LinkedList<Friend>>() {
                                        }.getType());
                            }
                            Log.i("-----getList-----", "" + friendList.size());
                        }
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = friendList;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
