/*
 * Shows a share chooser styled as a dialog. On creation it registers the WeChat API with the app
 * id, reads the "share" text and the "yaoyiyao" flag from the starting intent, and zooms the
 * button panel in. Each share button calls ShareUtils.share with its own numeric code, the shared
 * text, the flag and myHandler, so the share code can post success or failure toasts back. After
 * any click the panel zooms out, and a what-2 message posted 500 ms later finishes the activity.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.ShareUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ShareDialogActivity extends Activity implements View.OnClickListener {

	private Button btnSina, btnFriend, btnMessage, btnWechat, btnCancel;
	private RelativeLayout bgRl, midRl;
	private IWXAPI api;
	private String shareContent;
	/**
	 * Taken from the "yaoyiyao" intent extra, false when absent, and passed unchanged to every
	 * share call.
	 */
	private boolean isYaojiang = false;

	/**
	 * 0 shows the failure toast, 1 the success toast and 2 closes the activity. ShareUtils
	 * receives this handler and may post 0 or 1; onClick posts 2.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(
						ShareDialogActivity.this,
						ShareDialogActivity.this.getResources().getString(
								R.string.valid_fail), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1) {
				Toast.makeText(
						ShareDialogActivity.this,
						ShareDialogActivity.this.getResources().getString(
								R.string.valid_success), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2) {
				ShareDialogActivity.this.finish();
			}

		};

	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.share_choose);
		// Registered here so the API object is ready before any button can be tapped.
		api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
		api.registerApp(Constants.WX_APP_ID);

		// Null when the starter omitted the extra; it is passed as-is to ShareUtils.
		shareContent = getIntent().getStringExtra("share");
		isYaojiang = getIntent().getBooleanExtra("yaoyiyao", false);
		initialView();

		PushAgent.getInstance(this).onAppStart();

	}

	@Override
	protected void onResume() {
		MobileProbe.onResume(ShareDialogActivity.this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		MobileProbe.onPause(ShareDialogActivity.this, null);
		MobclickAgent.onPause(this);
	}

	public void initialView() {
		bgRl = (RelativeLayout) findViewById(R.id.rl_share_choose_bg);
		// A tap on the background reaches onClick's default branch, which still runs the closing
		// animation and the delayed finish, so it dismisses the chooser.
		bgRl.setOnClickListener(this);

		midRl = (RelativeLayout) findViewById(R.id.rl_share_choose_mid);
		Animation zoomIn = AnimationUtils.loadAnimation(this,
				R.anim.zoomin);
		midRl.startAnimation(zoomIn);

		btnSina = (Button) findViewById(R.id.btn_sina);
		btnSina.setOnClickListener(this);

		btnMessage = (Button) findViewById(R.id.btn_message);
		btnMessage.setOnClickListener(this);

		btnWechat = (Button) findViewById(R.id.btn_wechat);
		btnWechat.setOnClickListener(this);

		btnFriend = (Button) findViewById(R.id.btn_friend);
		btnFriend.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_sina:
			ShareUtils.share(this, 1, "蛮便宜", shareContent,
					myHandler, isYaojiang);
			break;

		case R.id.btn_wechat:
			ShareUtils.share(this, 4, "蛮便宜",
					shareContent, myHandler, isYaojiang);
			break;
		case R.id.btn_message:
			ShareUtils.share(this, 3, "蛮便宜", shareContent,
					myHandler, isYaojiang);
			break;
		case R.id.btn_friend:
			ShareUtils.share(this, 5, "蛮便宜", shareContent,
					myHandler, isYaojiang);
			break;
		// Finishes at once, and the code after the switch still runs for this click as well.
		case R.id.button_cancel:
			this.finish();
			break;
		default:
			break;

		}

		// Runs after every click, shares included; the 500 ms delay on the what-2 message gives
		// the zoom-out time to play before the activity finishes.
		Animation zoomOut = AnimationUtils.loadAnimation(this,
				R.anim.zoomout);
		midRl.startAnimation(zoomOut);

		Message msg = new Message();
		msg.what = 2;
		myHandler.sendMessageDelayed(msg, 500);

	}

	private void tencentShare() {

	}

	// 腾讯分享到qzone
	private void doShareToQzone(final Bundle params) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
