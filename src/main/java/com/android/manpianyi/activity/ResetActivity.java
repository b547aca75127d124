/*
 * Runs the password-reset screen. A code request starts a once-per-second countdown chain on
 * mhandlerValidate, and the code and reset Handlers end it early on failure. A valid form is
 * passed to DataUtils.resetPWD, whose result reaches mHandlerForReset, and only success closes the
 * screen. MESSAGE_DU is static, so every instance of this class shares it; it is separate from
 * RegActivity's field of the same name.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ResetActivity extends Activity implements View.OnClickListener{
	private EditText phoneEt,verifyEt,passwordEt,repasswordEt;
	private Button verifyBtn;
	private final static int MESSAGE_INVALIDATE_TIME_WHAT = 9001;
	private static int MESSAGE_DU = 120;//激活、更改验证码通知的时间间隔

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		initialView();
	    
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	@Override
	protected void onResume() {
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);	
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending tick so the self-reposting countdown stops touching views after the
		// screen is gone.
		mhandlerValidate.removeMessages(MESSAGE_INVALIDATE_TIME_WHAT);
		super.onDestroy();
	}
	
	
	
	
	
	/**
	 * Called from onCreate after setContentView. The submit button reuses the id btn_reg, which
	 * onClick matches for the reset request.
	 */
	public void initialView(){
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(this.getResources().getString(R.string.reset_password));
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		verifyBtn = (Button) findViewById(R.id.btn_reset_verify);
		verifyBtn.setOnClickListener(this);
		Button regBtn = (Button) findViewById(R.id.btn_reg);
		regBtn.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.et_reset_phone);
		verifyEt = (EditText) findViewById(R.id.et_reset_verify);
		passwordEt = (EditText) findViewById(R.id.et_reset_password);
		repasswordEt = (EditText) findViewById(R.id.et_reset_ensure);
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForMessage = new Handler() {
		// what 0 confirms the code was sent. 1 and 2 reset the countdown and show obj, or a
		// default text when it is empty; 2 falls back to the network-error text.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(ResetActivity.this, ResetActivity.this.getResources().getString(R.string.reset_msg_success), Toast.LENGTH_SHORT).show();
			}else if (1 == msg.what) {
				String resMsg = (String) msg.obj;
				if(TextUtils.isEmpty(resMsg)){
					resMsg = ResetActivity.this.getResources().getString(R.string.reset_msg_failure);
				}
				Toast.makeText(ResetActivity.this, resMsg, Toast.LENGTH_SHORT).show();
				MESSAGE_DU = 0;
				verifyBtn.setEnabled(true);
				verifyBtn.setText("");
				verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);
			}else if (2 == msg.what) {
				// Zero lets the queued tick wind down: that tick moves the value to -1 and posts
				// one last time.
				MESSAGE_DU = 0;
				verifyBtn.setEnabled(true);
				verifyBtn.setText("");
				verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);
				String resMsg = (String) msg.obj;
				if(TextUtils.isEmpty(resMsg)){
					resMsg = ResetActivity.this.getResources().getString(R.string.net_error);
				}
				Toast.makeText(ResetActivity.this, resMsg, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForReset = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 0 closes the screen. On 1, an empty or null obj becomes an empty toast. 2
			// reports a network error and also frees the code button for another request.
			if (msg.what == 0) {
				Toast.makeText(ResetActivity.this, ResetActivity.this.getResources().getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
				finish();
			}else if (1 == msg.what) {
				String msgRes = (String) msg.obj;
				if (TextUtils.isEmpty(msgRes)) {
					msgRes = "";
				}
				Toast.makeText(ResetActivity.this, msgRes, Toast.LENGTH_SHORT).show();
			}else if (2 == msg.what) {
				Toast.makeText(ResetActivity.this, ResetActivity.this.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				MESSAGE_DU = 0;
				verifyBtn.setEnabled(true);
				verifyBtn.setText("");
				verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);
			}
		};
	};
	
	//验证码倒计时
	Handler mhandlerValidate = new Handler() {
		// Works the same way as the sign-up countdown. From 120 the button shows 119 down to 0 and
		// is enabled at 0. A further tick takes the value to -1 and clears the text, and the
		// following tick posts nothing.
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_INVALIDATE_TIME_WHAT) {
				if (MESSAGE_DU >= 0) {
					MESSAGE_DU = MESSAGE_DU - 1;
					verifyBtn.setText(MESSAGE_DU + " 秒");
					mhandlerValidate.sendEmptyMessageDelayed(MESSAGE_INVALIDATE_TIME_WHAT, 1000);
				}
			}
			if (MESSAGE_DU <= 0) {
				verifyBtn.setEnabled(true);
				verifyBtn.setText("");
				verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);
			}
		};
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_reset_verify:
			// Only emptiness is checked here, with no length test on the phone number.
			if (TextUtils.isEmpty(phoneEt.getText().toString())) {
				Toast.makeText(this, this.getResources().getString(R.string.reset_phone_empty), Toast.LENGTH_SHORT).show();
			}else {
				// The request goes out before the countdown starts; 2 is passed where RegActivity
				// passes 1.
				DataUtils.sendMessage(phoneEt.getText().toString(),2, mHandlerForMessage);
				MESSAGE_DU = 120;
				verifyBtn.setText(MESSAGE_DU + "秒");
				// A tick still queued from an earlier countdown is dropped, so one chain runs. The
				// next tick is queued before the button is disabled; both run on the UI thread, so
				// the tick cannot run in between.
				mhandlerValidate.removeMessages(MESSAGE_INVALIDATE_TIME_WHAT);
				mhandlerValidate.sendEmptyMessageDelayed(MESSAGE_INVALIDATE_TIME_WHAT, 1000);
				verifyBtn.setEnabled(false);
				verifyBtn.setBackgroundResource(R.drawable.bg_button_gray);
			}
			break;
		case R.id.btn_reg:
			// Validation stops at the first failing field and shows one toast. The two passwords
			// must match exactly, since equals compares the untrimmed text.
			if (TextUtils.isEmpty(phoneEt.getText().toString())) {
				Toast.makeText(this, this.getResources().getString(R.string.reset_phone_empty), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(verifyEt.getText().toString())) {
				Toast.makeText(this, this.getResources().getString(R.string.reset_msg_empty), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(passwordEt.getText().toString())) {
				Toast.makeText(this, this.getResources().getString(R.string.reset_password_empty), Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(repasswordEt.getText().toString())) {
				Toast.makeText(this, this.getResources().getString(R.string.reset_repassword_empty), Toast.LENGTH_SHORT).show();
			}else if (!passwordEt.getText().toString().equals(repasswordEt.getText().toString())) {
				Toast.makeText(this, this.getResources().getString(R.string.reset_twopassword_error), Toast.LENGTH_SHORT).show();
			}else {
				// Only passwordEt is sent, which stands for both fields because they were just
				// found equal.
				DataUtils.resetPWD(phoneEt.getText().toString(), verifyEt.getText().toString(), passwordEt.getText().toString(), mHandlerForReset);
			}
			
			break;

		default:
			break;
		}
	}
	
}
