/*
 * Parses a shop class reply into a LinkedList of ShopType and posts it to an Android Handler as a
 * Message. The message's what field separates success (0), a rejected or unparseable reply (1) and
 * a failed request (2). On success, msg.result may hold one object or an array. A type token picks
 * which shape Gson builds. The handler field is the only state.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.ShopType;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handler message codes: 0 = parsed list in obj, 1 = error response, 2 = request failure
class ShopClassResponseHandler extends AsyncHttpResponseHandler
{
    /**
     * Target of every result message; obtainMessage binds each message to it.
     */
    private final Handler handler;

    ShopClassResponseHandler(Handler handler)
    {
        this.handler=handler;
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        // Code 2 means no reply body arrived.
        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response)
    {
        // Empty default, so a successful reply without msg or result still sends an empty list.
        LinkedList<ShopType> shopTypeList=new LinkedList<ShopType>();
        try
        {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("res"))
            {
                String res = responseObject.getString("res");
                // Only the text "1" counts as success; any other res sends code 1.
                if ("1".equals(res))
                {
                    if (responseObject.has("msg"))
                    {
                        JSONObject jsonObject = responseObject.getJSONObject("msg");
                        if (jsonObject.has("result"))
                        {
                            // Result type 1 is read as an object, type 2 as an array; any other
                            // type leaves the list empty.
                            int jsonType = OtherUtils.getJSONType(jsonObject.getString("result"));
                            Gson gson =new Gson();
                            if (1 ==jsonType)
                            {
                                // A single ShopType is wrapped in a one-element list.
                                ShopType shoptype =gson.fromJson(jsonObject.getJSONObject("result").toString(),new ShopClassTypeToken(this).getType());
                                shopTypeList.add(shoptype);
                            }
                            else if (2 ==jsonType)
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // The LinkedList token makes Gson return a LinkedList, replacing
                                // the empty default.
                                shopTypeList = gson.fromJson(jsonArray.toString(), new ShopClassListTypeToken(this).getType());
                            }
                            Log.i("-----getShopClass-----", "" + shopTypeList.size());
                        }
                    }
                    // Sent whenever res is "1", whether or not result was present.
                    Message msg =this.handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = shopTypeList;
                    this.handler.sendMessage(msg);
                }
                else
                {
                    Message msg =this.handler.obtainMessage();
                    msg.what = 1;
                    this.handler.sendMessage(msg);
                }
            }
            else
            {
                // A reply without res is reported like a rejected one.
                Message msg = this.handler.obtainMessage();
                msg.what = 1;
                this.handler.sendMessage(msg);
            }
        }
        catch (JSONException e)
        {
            // A JSON parse error or a mistyped field sends code 1 too.
            e.printStackTrace();
            Message msg =this.handler.obtainMessage();
            msg.what = 1;
            this.handler.sendMessage(msg);
        }
    }
}
