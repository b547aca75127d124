package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.manpianyi.utils.Constants;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@SuppressLint("SetJavaScriptEnabled")
public class BuyActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "BuyActivity";
	private WebView webView;
	private RelativeLayout mRlPriceHint;
	private TextView mTVPriceHint;
	private Button mBtnPriceHintClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		// 统计启动消息
		PushAgent.getInstance(this).onAppStart();
		initialView();
	}

	@Override
	protected void onResume() {
		MobileProbe.onResume(this,null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 网站统计
		MobileProbe.onPause(this,null);
		// 友盟统计
		MobclickAgent.onPause(this);

	}

	public void initialView() {
		((TextView) findViewById(R.id.tv_header_title)).setText("独家折扣");
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		final Button houtuiBtn = (Button) findViewById(R.id.btn_buy_houtui);
		houtuiBtn.setOnClickListener(this);
		final Button qianjinBtn = (Button) findViewById(R.id.btn_buy_qianjin);
		qianjinBtn.setOnClickListener(this);
		Button shuaxinBtn = (Button) findViewById(R.id.btn_buy_shuaxin);
		shuaxinBtn.setOnClickListener(this);
		
		/*显示价格提示*/ 
		mRlPriceHint= (RelativeLayout) findViewById(R.id.rl_price_hint);
		mBtnPriceHintClose = (Button) findViewById(R.id.btn_buy_close);
		mTVPriceHint = (TextView) findViewById(R.id.tv_buy_hint);
		mBtnPriceHintClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mRlPriceHint.setVisibility(View.GONE);
			}
		});
		// Holds the raw ispg code sent by the caller, such as AdvertisementActivity's item click.
		String priceHint = getIntent().getStringExtra(Constants.PRICE_HINT_TAG);
		// 传来的是商品的ispg代码：-1不可拍，1拍下减100优惠，2支持返利，显示对应的文字
		if ("-1".equals(priceHint)) {
			priceHint = "该商品不可拍";
		} else if ("1".equals(priceHint)) {
			priceHint = "拍下减100优惠";
		} else if ("2".equals(priceHint)) {
			priceHint = "支持返利";
		}
		// A null or empty hint hides the whole hint panel instead of showing an empty banner.
		if (!TextUtils.isEmpty(priceHint)) {
			mTVPriceHint.setText(priceHint);
		} else {
			mRlPriceHint.setVisibility(View.GONE);
		}
		webView = (WebView) findViewById(R.id.webview);
		// If "mobileUrl" is missing, the WebView is given a null URL.
		webView.loadUrl(getIntent().getStringExtra("mobileUrl"));
		Log.e(TAG, "___________________________" + getIntent().getStringExtra("mobileUrl"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "shouldOverrideUrlLoading  url  = " + url);
				// 应用跳转链接不处理，下载链接交给系统打开
				if (url.contains("taobao://") || url.contains("intent://")) {
				} else if (url.contains("http://download")) {
					// Hands the link to any app that handles ACTION_VIEW, which takes the user out
					// of this screen.
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Returning true on every branch means the WebView never follows a link itself;
				// only the explicit view.loadUrl above loads a page.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) { 
				Log.i(TAG, "onPageFinished  url  = " + url);
				// Uses the _2 image when history allows going back and _1 otherwise; the forward
				// check below follows the same rule.
				if (webView.canGoBack()) {
					houtuiBtn.setBackgroundResource(R.drawable.dibu_fanhui_2);
				} else {
					houtuiBtn.setBackgroundResource(R.drawable.dibu_fanhui_1);
				}
				if (webView.canGoForward()) {
					qianjinBtn.setBackgroundResource(R.drawable.dibu_qianjin_2);
				} else {
					qianjinBtn.setBackgroundResource(R.drawable.dibu_qianjin_1);
				}
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "onPageStarted  url  = " + url);
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_buy_houtui:
				// The guards make these buttons do nothing at the ends of history, matching the
				// images set in onPageFinished.
				if (webView.canGoBack()){
					webView.goBack();
				}
				break;
			case R.id.btn_buy_qianjin:
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case R.id.btn_buy_shuaxin:
				webView.reload();
				break;
			case R.id.btn_header_left:
				this.finish();
				break;
			default:
				break;
		}
	}
}
