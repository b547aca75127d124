/*
 * Maps an upgrade-check reply body straight onto an MSG and sends it to a Handler as code 0,
 * without looking at res. Code 1 means the body was not a JSON object, and code 2 means the
 * request failed.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;

import com.android.manpianyi.model.MSG;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ShengjiResponseHandler extends AsyncHttpResponseHandler {
	private final Handler handler;

	ShengjiResponseHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable error, String response) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String response) {
		try {
			// Parsing into a JSONObject first is what routes non-object bodies to the catch, which
			// sends code 1.
			JSONObject jsonObject = new JSONObject(response);
			Gson gson = new Gson();
			MSG amsg = gson.fromJson(jsonObject.toString(),
					new ShengjiMsgTypeToken(this).getType());
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = amsg;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
