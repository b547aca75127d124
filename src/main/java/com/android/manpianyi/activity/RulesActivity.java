package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.manpianyi.activity.second.BaseActivity;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows a web page chosen by the "title" extra, which also serves as the header text.
 */
public class RulesActivity extends BaseActivity implements View.OnClickListener{
	private String title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);		
		initialData();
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
	
	

	private void initialData(){
		// May be null when the extra is absent; then no branch below matches and no page loads.
		title = getIntent().getStringExtra("title");
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initialView(){
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(title);
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.tv_rules);
		// The page is chosen by comparing the title with localized strings, so a caller must pass
		// exactly one of these resource strings. Several titles map to the same URL.
		if (this.getResources().getString(R.string.about).equals(getIntent().getStringExtra("title"))) {
			// These URLs come from the global config held by the base class field app.
			webView.loadUrl(app.getGlobalConfigData().getAbout_url());
		}else if (this.getResources().getString(R.string.level).equals(getIntent().getStringExtra("title"))) {
			//等级
			webView.loadUrl("http://www.shopsite.example/mobile_help/about_our_2.html");
		}else if (this.getResources().getString(R.string.help).equals(getIntent().getStringExtra("title"))) {
			webView.loadUrl(app.getGlobalConfigData().getHelp_url());
		}else if (this.getResources().getString(R.string.jifen).equals(getIntent().getStringExtra("title"))
				|| this.getResources().getString(R.string.jifen_gonglue).equals(getIntent().getStringExtra("title"))) {
			webView.loadUrl(app.getGlobalConfigData().getScoreinfo_url());
		}else if (this.getResources().getString(R.string.reg_rules).equals(getIntent().getStringExtra("title"))) {
			webView.loadUrl(app.getGlobalConfigData().getXieyi_url());
		}else if (this.getResources().getString(R.string.title_jifenshuoming).equals(getIntent().getStringExtra("title"))) {
			webView.loadUrl(app.getGlobalConfigData().getScoreinfo_url());
		}else if (this.getResources().getString(R.string.title_yonghuxieyi).equals(getIntent().getStringExtra("title"))) {
			webView.loadUrl(app.getGlobalConfigData().getXieyi_url());
		}else if (this.getResources().getString(R.string.title_app_pingjia).equals(getIntent().getStringExtra("title"))) {
			webView.loadUrl(app.getGlobalConfigData().getXieyi_url());
		}
		
		 // These settings are applied after loadUrl; they take effect for pages loaded afterwards.
		 webView.getSettings().setJavaScriptEnabled(true);
		 webView.getSettings().setDefaultTextEncodingName("utf-8");
		    // 在当前WebView内打开链接
		    webView.setWebViewClient(new WebViewClient() {

		     @Override
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {
		      // Loading every link in this WebView keeps navigation inside the screen instead of
		      // opening an external browser.
		      view.loadUrl(url);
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
			finish();
			break;
			
		default:
			break;
		}
	}
	
}
