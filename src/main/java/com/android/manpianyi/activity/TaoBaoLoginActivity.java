/*
 * Runs a login page in a WebView and watches each navigation. When a URL carries the
 * "taouser.php?code=" callback, the whole URL goes to DataUtils.taoBaoLogin instead of being
 * loaded. mHandlerForLogin stores the returned user's fields in shared preferences and refreshes
 * the global config. It then opens a TaoBaoActivity page chosen by the "flag" extra and closes
 * itself.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.activity.second.BaseActivity;
import com.android.manpianyi.model.User;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * 淘宝登录页
 */
@SuppressLint("SetJavaScriptEnabled") public class TaoBaoLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the login page; every navigation inside it goes through the client set in initialView.
	 */
	private WebView webView;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForLogin = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The global config is refreshed on success even when the returned list is empty.
				DataUtils.getGlobalConfig(app.mHandlerForGlobal);
				LinkedList<User> userList = (LinkedList<User>) msg.obj;
				// Only the first user in the list is used; with an empty or null list nothing is
				// stored, but the success toast still shows.
				if(userList != null && userList.size() > 0){
					SharedPreferencesUtils.setSharedPreferences("uid", userList.get(0).getUid(), TaoBaoLoginActivity.this);
					DataUtils.doFavoriteGoods(Constants.FAVORITE_BROWER, userList.get(0).getUid(), null, app.handlerForFavorite);
					SharedPreferencesUtils.setSharedPreferences("mobile", userList.get(0).getUsermobile(), TaoBaoLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("nick", userList.get(0).getTaouser(), TaoBaoLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("userlevel", userList.get(0).getUserlevel(), TaoBaoLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("levelstr", userList.get(0).getLevelstr(), TaoBaoLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("credit", userList.get(0).getCredit(), TaoBaoLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("taologin", "1", TaoBaoLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("invitecode", userList.get(0).getInvitecode(), TaoBaoLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("taouser", userList.get(0).getTaouser(), TaoBaoLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("email", userList.get(0).getEmail(), TaoBaoLoginActivity.this);

					// The flag extra picks which TaoBaoActivity page opens after login, and it is
					// started before this screen finishes. When no flag matches, the screen simply
					// closes.
					if("chadingdan".equals(getIntent().getStringExtra("flag"))){
						Intent intent = new Intent(TaoBaoLoginActivity.this,TaoBaoActivity.class);
						intent.putExtra("title", "查订单");
						startActivity(intent);
					}
					if("gouwuche".equals(getIntent().getStringExtra("flag"))){
						Intent intent = new Intent(TaoBaoLoginActivity.this,TaoBaoActivity.class);
						intent.putExtra("title", "购物车");
						startActivity(intent);
					}
					if("chawuliu".equals(getIntent().getStringExtra("flag"))){
						Intent intent = new Intent(TaoBaoLoginActivity.this,TaoBaoActivity.class);
						intent.putExtra("title", "查物流");
						startActivity(intent);
					}
				}
				Toast.makeText(TaoBaoLoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
			}else if(1 == msg.what){
				Toast.makeText(TaoBaoLoginActivity.this, getResources().getString(R.string.login_failure), Toast.LENGTH_SHORT).show();
			}else if(2 == msg.what){
				Toast.makeText(TaoBaoLoginActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao);
		initialView();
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

	public void initialView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText("淘宝登录");

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);

		webView.loadUrl("https://app.example/api/taologin.php");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		webView.setWebViewClient(new WebViewClient() {
			// Returning true stops the WebView from navigating on its own, so every other URL is
			// loaded explicitly and stays inside this view.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// 只记录地址本身，不记录带授权码的参数
				Log.i("taobao", "~~~taobao url = " + url.split("\\?")[0]);
				
				// This is the callback carrying the authorization code; it is not loaded, and
				// taoBaoLogin gets the full URL.
				if (url.contains("taouser.php?code=")) {
					DataUtils.taoBaoLogin(url,mHandlerForLogin);
				} else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			Intent intent = new Intent(TaoBaoLoginActivity.this, LoginActivity.class);
			startActivity(intent);
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();
			break;
		default:
			break;
		}

	}
}
