/*
 * Shows a Taobao mobile page chosen by the "title" extra. onCreate inflates the layout and calls
 * initialView. initialView sets the header title, wires the back button to finish, configures the
 * WebView and loads the page that matches the title. onResume and onPause report the screen to the
 * MobileProbe and Umeng analytics agents.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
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
 * 我的淘宝：按"title"（购物车、查订单、支付信息、查物流）打开淘宝手机页面
 */
public class TaoBaoActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao);
		initialView();
	}

	@Override
	protected void onResume() {
		// The analytics resume is reported before super.onResume, while the pause below is
		// reported after super.onPause.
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

	@SuppressLint("SetJavaScriptEnabled")
	public void initialView() {
		// This one string is both the header text and the key that picks which page to load.
		String title = getIntent().getStringExtra("title");

		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(title);

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// 在当前WebView内打开链接
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the activity instead of handing the URL to a browser.
				view.loadUrl(url);
				return true;
			}
		});

		// A title that matches none of the four labels leaves the WebView blank.
		if ("购物车".equals(title)) {
			webView.loadUrl("http://h5.m.taobao.com/awp/base/cart.htm");
		} else if ("查订单".equals(title)) {
			webView.loadUrl("http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4");
		} else if ("支付信息".equals(title)) {
			webView.loadUrl("http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=1");
		} else if ("查物流".equals(title)) {
			webView.loadUrl("http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=2");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header back button is the only view registered with this listener.
		case R.id.btn_header_left:
			finish();
			break;
		default:
			break;
		}
	}
}
