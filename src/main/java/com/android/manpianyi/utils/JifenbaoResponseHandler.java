/*
 * Maps the JSON reply of a jifenbao request onto a single Jifenbao object and posts it to an
 * Android Handler as a Message, using the same what codes as the other handlers.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.manpianyi.model.second.Jifenbao;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

// Handler message codes: 0 = parsed result in obj, 1 = error response, 2 = request failure
class JifenbaoResponseHandler extends AsyncHttpResponseHandler
{
    private final Handler handler;

    JifenbaoResponseHandler(Handler handler)
    {
        this.handler=handler;
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        // Code 2 marks a request that failed without a body.
        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response)
    {
        Log.i("DataUtils", "jifenbao res = " + response);
        try
        {
            JSONObject responseObject = new JSONObject(response);
            // Only the presence of res is checked, not its value, so a reply with any res is
            // parsed and sent as code 0; the receiver must inspect the object itself.
            if (responseObject.has("res"))
            {
                Gson gson = new Gson();
                // The whole top-level object is mapped, so Jifenbao's fields are filled from
                // top-level keys.
                Jifenbao jifenbao = gson.fromJson(responseObject.toString(), new JifenbaoTypeToken(this).getType());
                Message msg =this.handler.obtainMessage();
                msg.what = 0;
                msg.obj = jifenbao;
                this.handler.sendMessage(msg);
            }
            else
            {
                // A reply with no res field sends code 1.
                Message msg =this.handler.obtainMessage();
                msg.what = 1;
                this.handler.sendMessage(msg);
            }
        }
        catch (JSONException e)
        {
            // Unparseable text also sends code 1.
            e.printStackTrace();
            Message msg =this.handler.obtainMessage();
            msg.what = 1;
            this.handler.sendMessage(msg);
        }
    }
}
