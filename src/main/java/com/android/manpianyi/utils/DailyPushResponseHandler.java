/*
 * Turns a daily-push HTTP reply into a message for the caller's Handler. Code 0 carries an MSG
 * parsed from the whole body. Code 1 means res is not "1", msg is missing, or the body is not
 * JSON. Code 2 means the request itself failed. Gson reads the MSG type from
 * DailyPushMsgTypeToken.
 */
package com.android.manpianyi.utils;

import android.os.Handler;
import android.os.Message;

import com.android.manpianyi.model.MSG;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler that maps the whole response body onto one MSG.
 */
class DailyPushResponseHandler extends AsyncHttpResponseHandler {
	private final Handler handler;

	DailyPushResponseHandler(Handler handler) {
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
			// A body that is not a JSON object throws here and ends in the catch, which sends code
			// 1.
			JSONObject jsonObject = new JSONObject(response);
			// Only a reply with res "1" and a "msg" is a message to show.
			if (!"1".equals(jsonObject.optString("res")) || !jsonObject.has("msg")) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
				return;
			}
			Gson gson = new Gson();
			// The whole top-level object, res included, is mapped onto MSG, not only its msg
			// field.
			MSG amsg = gson.fromJson(jsonObject.toString(),
					new DailyPushMsgTypeToken(this).getType());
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
