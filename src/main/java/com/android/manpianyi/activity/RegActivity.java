/*
 * Runs the sign-up screen: onClick validates the form and passes requests to DataUtils, and the
 * results come back through three Handlers. Requesting a code disables the code button and starts
 * a once-per-second countdown chain on mhandlerValidate. mHandlerForMessage cuts that countdown
 * short when the code request fails. A successful registration copies the first returned User into
 * shared preferences before the screen closes. The countdown value MESSAGE_DU is static, so every
 * instance of this class shares it, and onDestroy removes any queued tick.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.model.User;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class RegActivity extends Activity implements View.OnClickListener{
	private EditText phoneEt,verifyEt,passwordEt,repasswordEt,uerNameEdt,inviteCodeEdt;
	private CheckBox acceptCb;
	private Button verifyBtn;
	private final static int MESSAGE_INVALIDATE_TIME_WHAT = 9001;
	/**
	 * Seconds left on the code countdown, set back to 120 on each request. At 0 or below the
	 * button is usable again. Being static, the value is shared across instances.
	 */
	private static int MESSAGE_DU = 120;//激活、更改验证码通知的时间间隔

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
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
		// Without this the queued tick would keep reposting itself every second and updating the
		// button of a destroyed screen.
		mhandlerValidate.removeMessages(MESSAGE_INVALIDATE_TIME_WHAT);
		super.onDestroy();
	}
	
	
	
	
	
	
	/**
	 * Called from onCreate after setContentView, since each lookup reads that layout. The fields
	 * set here are used by onClick and by the countdown and code Handlers.
	 */
	public void initialView(){
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(this.getResources().getString(R.string.reg));
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		Button setBtn = (Button) findViewById(R.id.btn_header_right);
		setBtn.setVisibility(View.GONE);
		setBtn.setBackgroundResource(R.drawable.top_shezhi);
		setBtn.setOnClickListener(this);
		
		verifyBtn = (Button) findViewById(R.id.btn_reg_verify);
		verifyBtn.setOnClickListener(this);
		Button regBtn = (Button) findViewById(R.id.btn_reg);
		regBtn.setOnClickListener(this);
		TextView regRulesBtn = (TextView) findViewById(R.id.btn_rules);
		regRulesBtn.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.et_reg_phone);
		verifyEt = (EditText) findViewById(R.id.et_reg_verify);
		passwordEt = (EditText) findViewById(R.id.et_reg_password);
		repasswordEt = (EditText) findViewById(R.id.et_reg_ensure);
		uerNameEdt = (EditText) findViewById(R.id.et_reg_username);
		inviteCodeEdt = (EditText) findViewById(R.id.et_reg_yaoqingma);
		acceptCb = (CheckBox) findViewById(R.id.cb_reg_accept);
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForMessage = new Handler() {
		// Handles the code request. what 0 confirms the code was sent. 1 and 2 show obj as the
		// message, or a default text when obj is empty, and end the countdown; 2 falls back to the
		// network-error text.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(RegActivity.this, RegActivity.this.getResources().getString(R.string.reset_msg_success), Toast.LENGTH_SHORT).show();
			}else if (1 == msg.what) {
				String resMsg = (String) msg.obj;
				if(TextUtils.isEmpty(resMsg)){
					resMsg = RegActivity.this.getResources().getString(R.string.reset_msg_failure);
				}
				Toast.makeText(RegActivity.this, resMsg, Toast.LENGTH_SHORT).show();
				// Setting 0 lets the queued tick wind down. The next tick drops the value to -1
				// and posts once more, and the tick after that finds it below zero and posts
				// nothing.
				MESSAGE_DU = 0;
				verifyBtn.setEnabled(true);
				verifyBtn.setText("");
				verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);
			}else if (2 == msg.what) {//错误码
				String resMsg = (String) msg.obj;
				if(TextUtils.isEmpty(resMsg)){
					resMsg = RegActivity.this.getResources().getString(R.string.net_error);
				}
				Toast.makeText(RegActivity.this, resMsg, Toast.LENGTH_SHORT).show();
				MESSAGE_DU = 0;
				verifyBtn.setEnabled(true);
				verifyBtn.setText("");
				verifyBtn.setBackgroundResource(R.drawable.huoquyanzhenghaoma);
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForReg = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// what 0 means registered, and msg.obj is cast to a LinkedList of User. An empty or
			// null list still ends in the success toast and finish, just without storing anything.
			if (msg.what == 0) {
				LinkedList<User> userList = (LinkedList<User>) msg.obj;
				if (userList!=null && userList.size()>0) {
					// Each field of the first User goes under its own key. Only index 0 is read,
					// so further users in the list are ignored.
					SharedPreferencesUtils.setSharedPreferences("uid", userList.get(0).getUid(), RegActivity.this);
					SharedPreferencesUtils.setSharedPreferences("mobile", userList.get(0).getUsermobile(), RegActivity.this);
					SharedPreferencesUtils.setSharedPreferences("nick", userList.get(0).getNick(), RegActivity.this);
					SharedPreferencesUtils.setSharedPreferences("userlevel", userList.get(0).getUserlevel(), RegActivity.this);
					SharedPreferencesUtils.setSharedPreferences("levelstr", userList.get(0).getLevelstr(), RegActivity.this);
					SharedPreferencesUtils.setSharedPreferences("credit", userList.get(0).getCredit(), RegActivity.this);
					SharedPreferencesUtils.setSharedPreferences("taouser", userList.get(0).getTaouser(), RegActivity.this);
					SharedPreferencesUtils.setSharedPreferences("email", userList.get(0).getEmail(), RegActivity.this);
				}
				Toast.makeText(RegActivity.this, RegActivity.this.getResources().getString(R.string.reg_success), Toast.LENGTH_SHORT).show();
				finish();
			}else if (1 == msg.what) {
				// The exact server text for an already bound number is swapped for a localized
				// message. Any other obj is cast to String and shown as it is.
				if ("Mobile phone number is bound".equals(msg.obj)) {
					Toast.makeText(RegActivity.this, RegActivity.this.getResources().getString(R.string.reg_phone_bound_failure), Toast.LENGTH_SHORT).show();
				}else {
					String msgInfo = (String) msg.obj;
					Toast.makeText(RegActivity.this, msgInfo, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	//验证码倒计时
	Handler mhandlerValidate = new Handler() {
		// Each tick decrements and reposts while the value is 0 or more, then enables the button
		// once it is 0 or less. From 120 the text runs 119 down to 0, where the button comes back.
		// One further tick takes the value to -1, clears the text and posts a last time, and the
		// tick after that posts nothing, so the chain stops.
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
		case R.id.btn_header_right:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_rules:
			Intent rulesIntent = new Intent(this, RulesActivity.class);
			// RulesActivity picks its page by comparing this title extra with its string
			// resources, so the reg_rules text here selects the getXieyi_url address.
			rulesIntent.putExtra("title", this.getResources().getString(R.string.reg_rules));
			startActivity(rulesIntent);
			break;
		case R.id.btn_reg_verify:
			// A code is requested only for exactly 11 characters after trimming. The emptiness
			// test looks at the untrimmed text, so a run of spaces fails on length instead.
			if (TextUtils.isEmpty(phoneEt.getText().toString())||phoneEt.getText().toString().trim().length()!=11) {
				Toast.makeText(this, this.getResources().getString(R.string.reset_phone_empty), Toast.LENGTH_SHORT).show();
			}else {
				MESSAGE_DU = 120;
				verifyBtn.setText(MESSAGE_DU + "秒");
				// A tick still queued from an earlier countdown is dropped, so only one chain runs.
				mhandlerValidate.removeMessages(MESSAGE_INVALIDATE_TIME_WHAT);
				mhandlerValidate.sendEmptyMessageDelayed(MESSAGE_INVALIDATE_TIME_WHAT, 1000);
				verifyBtn.setEnabled(false);
				verifyBtn.setBackgroundResource(R.drawable.bg_button_gray);
				// Passes 1 as the second argument, where ResetActivity passes 2; the untrimmed
				// phone text is sent.
				DataUtils.sendMessage(phoneEt.getText().toString(), 1, mHandlerForMessage);
			}
			break;
		case R.id.btn_reg:
			// Checks run in order and stop at the first failure, showing one toast. The phone is
			// only tested for emptiness here, not for the 11-character length the code button
			// requires.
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
			}else if (TextUtils.isEmpty(uerNameEdt.getText())) {
				Toast.makeText(this, this.getResources().getString(R.string.user_name_connot_null), Toast.LENGTH_SHORT).show();
			}else if (!acceptCb.isChecked()) {
				Toast.makeText(this, this.getResources().getString(R.string.reg_accept), Toast.LENGTH_SHORT).show();
			}else {
				// passwordEt is passed for both password arguments, which is valid only because
				// the two fields were just checked to be equal.
				DataUtils.reg(phoneEt.getText().toString(),verifyEt.getText().toString(),passwordEt.getText().toString(),passwordEt.getText().toString(),uerNameEdt.getText().toString(),inviteCodeEdt.getText().toString(),mHandlerForReg);
			}
			
			break;

		default:
			break;
		}
	}
	
}
