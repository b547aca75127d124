/*
 * Turns the JSON reply of a goods status check into one GoodStatus object and posts it to an
 * Android Handler as a Message. Unlike the list handlers, it maps the whole top-level object with
 * Gson rather than a nested msg.result field.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.second.GoodStatus;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

// Handler message codes: 0 = parsed status in obj, 1 = error response, 2 = request failure
class GoodStatusResponseHandler extends AsyncHttpResponseHandler
{
    /**
     * Receiver of the result messages, shared by both callbacks.
     */
    private final Handler handler;

    GoodStatusResponseHandler(Handler handler)
    {
        this.handler=handler;
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        // Code 2 marks a request that failed without a reply body.
        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response)
    {
        Log.i("DataUtils", "checkgood status = " + response);
        try
        {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("res"))
            {
                String res = responseObject.getString("res");
                // Only a res equal to "1" is parsed; other values send code 1 with no object.
                if ("1".equals(res))
                {
                    Gson gson = new Gson();
                    // Gson maps the entire response, res included, onto GoodStatus, so its fields
                    // come from top-level keys.
                    GoodStatus goodStatus = gson.fromJson(responseObject.toString(), new GoodStatusTypeToken(this).getType());
                    Message msg =handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = goodStatus;
                    handler.sendMessage(msg);
                }
                else
                {
                    Message msg =handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON sends the same code 1 as a rejected status.
            e.printStackTrace();
            Message msg =handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
