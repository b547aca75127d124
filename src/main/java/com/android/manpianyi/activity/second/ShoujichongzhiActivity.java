/*
 * Shows a phone top-up web page. The page URL is taken from the app's global configuration and
 * loaded into a WebView, and a header back button finishes the activity. Pause and resume are
 * reported to both analytics SDKs.
 */
package com.android.manpianyi.activity.second;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;

public class ShoujichongzhiActivity extends BaseActivity {
	private final static String TAG = "ShoujichongzhiActivity";
	private WebView mWebView;
	private Button mBtnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shoujichongzhi);
		// initialView must come first, since initialData loads into the mWebView that it assigns.
		initialView();
		initialData();
	}
	
	private void initialView(){
		mWebView = (WebView)findViewById(R.id.webView1);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		// The title text comes from a string resource, while the left header button is reused as a
		// back arrow.
		titleTv.setText(getResources().getString(R.string.title_shoujihuafeichongzhi));
		mBtnBack=(Button) findViewById(R.id.btn_header_left);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setBackgroundResource(R.drawable.top_bar_back_selector);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShoujichongzhiActivity.this.finish();
			}
		});
	}
	
	private void initialData(){
		// The URL is read from the shared global config on each creation, so a recreated activity
		// picks up the current value.
		String chongzhiUrl = app.getGlobalConfigData().getChongzhi_url();
		mWebView.loadUrl(chongzhiUrl);
		Log.i(TAG, "chongzhi url = " + chongzhiUrl);
	}
	
	@Override
	protected void onPause() {
		// Both analytics SDKs are notified before the superclass pause, and onResume keeps the
		// same order.
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
