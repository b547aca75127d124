/*
 * Runs a web-page login inside a WebView. When the page navigates to a URL containing
 * "qq_user.php?", that URL goes to DataUtils.qqLogin instead of being shown. mHandlerForLogin
 * receives the result and saves the user's fields to shared preferences. It also requests the
 * global config and favourite sync, may open TaoBaoActivity depending on the "flag" extra, shows a
 * toast, and closes the activity. The back button returns to LoginActivity.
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

@SuppressLint("SetJavaScriptEnabled")
public class QQLoginActivity extends BaseActivity implements View.OnClickListener {
	
	private WebView webView;
	private boolean isSuccess = false;
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForLogin = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				//请求全局配置
				DataUtils.getGlobalConfig(app.mHandlerForGlobal);
				
				final User user = (User) msg.obj;
				if (user != null) {
					// Saved before the other fields; PinPaiGridActivity reads "uid" to decide
					// whether to prompt for login.
					SharedPreferencesUtils.setSharedPreferences("uid", user.getUid(), QQLoginActivity.this);
					
				
			    	//同步收藏数据
			        DataUtils.doFavoriteGoods(Constants.FAVORITE_BROWER,user.getUid(),null,app.handlerForFavorite);
					
					SharedPreferencesUtils.setSharedPreferences("mobile", user.getUsermobile(), QQLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("nick", user.getTaouser(), QQLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("userlevel", user.getUserlevel(), QQLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("levelstr", user.getLevelstr(), QQLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("credit", user.getCredit(), QQLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("invitecode", user.getInvitecode(), QQLoginActivity.this);
					// Set to the fixed value "1" on every login that returns a user.
					SharedPreferencesUtils.setSharedPreferences("taologin", "1", QQLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("taouser", user.getTaouser(), QQLoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("email", user.getEmail(), QQLoginActivity.this);
					
					// The "flag" extra picks a follow-up screen: three values open TaoBaoActivity
					// with a matching title, and any other value, including a missing one, opens
					// nothing.
					if ("chadingdan".equals(getIntent().getStringExtra("flag"))) {
						Intent intent = new Intent(QQLoginActivity.this,TaoBaoActivity.class);
						intent.putExtra("title","查订单");
						startActivity(intent);
						
					}else if("gouwuche".equals(getIntent().getStringExtra("flag"))){
						Intent intent = new Intent(QQLoginActivity.this,TaoBaoActivity.class);
						intent.putExtra("title","购物车");
						startActivity(intent);
						
					}else if ("chawuliu".equals(getIntent().getStringExtra("flag"))) {
						Intent intent = new Intent(QQLoginActivity.this,TaoBaoActivity.class);
						intent.putExtra("title","查物流");
						startActivity(intent);
					}
					
				}
				// The success toast is shown even when obj held no user.
				Toast.makeText(QQLoginActivity.this,getResources().getString(R.string.login_success) , Toast.LENGTH_SHORT)
						.show();
			} else if (1 == msg.what) {
				Toast.makeText(QQLoginActivity.this,getResources().getString(R.string.login_failure) , Toast.LENGTH_SHORT)
						.show();
			} else if (2 == msg.what) {
				Toast.makeText(QQLoginActivity.this, getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			}
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao);
		isSuccess = false;
		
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
		titleTv.setText("QQ登录");

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		
		webView.loadUrl("http://app.example/api/qq_union.php");
		
		
		// The SuppressLint on the class covers enabling JavaScript here.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("qq", "~~~~~  url = "+url);
				if (url.contains("qq_user.php?")) {
					DataUtils.qqLogin(url, mHandlerForLogin);
				}else{
					view.loadUrl(url);
				}
				return true;
			}
			
			/**
			 * 重定向拦截
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("qq", "~~~~~~ onPageStarted  url = "+url);
				if (url.contains("qq_user.php?")) {
					DataUtils.qqLogin(url, mHandlerForLogin);
				}
				super.onPageStarted(view, url, favicon);
			}
			
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			// Back leads to LoginActivity with a slide-from-left transition rather than simply
			// closing, and this screen is then finished.
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();
			break;

		default:
			break;
		}

	}
}
