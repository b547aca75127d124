/*
 * Parses a shop list reply into a LinkedList of Shop and posts it to an Android Handler as a
 * Message. A failed request sends code 2. A reply whose res is not "1", that lacks res, or that
 * cannot be parsed sends code 1. Any other reply sends code 0 with the list in obj. The list is
 * built from msg.result, either one object or an array, through the two Shop type tokens.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.Shop;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handler message codes: 0 = parsed list in obj, 1 = error response, 2 = request failure
class ShopListResponseHandler extends AsyncHttpResponseHandler
{
    /**
     * Receiver of all result messages; obtainMessage binds each message to it.
     */
    private final Handler handler;

    ShopListResponseHandler(Handler handler)
    {
        this.handler=handler;
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        // Code 2 separates a failed request from a rejected reply.
        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response)
    {
        // Empty by default, so a successful reply lacking msg or result is delivered as an empty
        // list.
        LinkedList<Shop> shopList=new LinkedList<Shop>();
        try
        {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("res"))
            {
                String res = responseObject.getString("res");
                // Success needs res to equal the text "1"; e.g. res "0" sends code 1.
                if ("1".equals(res))
                {
                    if (responseObject.has("msg"))
                    {
                        JSONObject jsonObject = responseObject.getJSONObject("msg");
                        if (jsonObject.has("result"))
                        {
                            // Type 1 is parsed as a single object, type 2 as an array, and any
                            // other type leaves the list empty.
                            int jsonType = OtherUtils.getJSONType(jsonObject.getString("result"));
                            Gson gson =new Gson();
                            if (1 ==jsonType)
                            {
                                // One Shop becomes a one-element list, so the receiver handles one
                                // shape.
                                Shop shop =gson.fromJson(jsonObject.getJSONObject("result").toString(),new ShopTypeToken(this).getType());
                                shopList.add(shop);
                            }
                            else if (2 ==jsonType)
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // The LinkedList token makes Gson build a LinkedList, which
                                // replaces the empty default.
                                shopList = gson.fromJson(jsonArray.toString(), new ShopListTypeToken(this).getType());
                            }
                            Log.i("-----getShopList-----", "" + shopList.size());
                        }
                    }
                    // Code 0 is sent for every res of "1", even with an empty list.
                    Message msg =this.handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = shopList;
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
                // A missing res is reported the same way as a rejected reply.
                Message msg =this.handler.obtainMessage();
                msg.what = 1;
                this.handler.sendMessage(msg);
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON or a field of the wrong type also sends code 1.
            e.printStackTrace();
            Message msg =this.handler.obtainMessage();
            msg.what = 1;
            this.handler.sendMessage(msg);
        }
    }
}
