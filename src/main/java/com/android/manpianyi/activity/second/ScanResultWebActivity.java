package com.android.manpianyi.activity.second;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;

/**
 * 扫描结果以网页形式显示的页面。
 */
public class ScanResultWebActivity extends BaseActivity {
	private static final String TAG = "ScanResultWebActivity";
	private String mUrl = "";
	/**
	 * Overwritten by the "type" extra, which may be null; "2".equals(type) treats null like any
	 * other non-"2" value and loads the URL directly.
	 */
	private String type = "1";
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scan_result_web);
		mUrl = getIntent().getStringExtra("scan");
		type = getIntent().getStringExtra("type");
		initView();
		initData();		
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText("蛮便宜");
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView)findViewById(R.id.webView1);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        Log.i(TAG, "shouldOverrideUrlLoading  url  = " + url);
		        // Links with these scheme texts are consumed without loading anything, because the
		        // method still returns true.
		        if(url.contains("taobao://") || url.contains("intent://")){
		        	
		        }
		        else if(!url.contains("http://download")){
		        	view.loadUrl(url);
		        }
		        else{
		        	// Download links are handed to whichever app handles the URI.
		        	Intent intent = new Intent(Intent.ACTION_VIEW);
		    		intent.setData(Uri.parse(url));
		    		startActivity(intent);
		        }
		        // Returning true for every URL means the WebView never navigates by itself; the
		        // in-view branch loads the page explicitly.
		        return true;
		    }
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	super.onPageStarted(view, url, favicon);		
		    }
		});	
	}

	private void initData() {
		// 类型2需先从后台获取实际访问的url
		if("2".equals(type)){
			DataUtils.getScanInfo( mUrl, "2", handlerForScanInfo);
		}else{
			mWebView.loadUrl(mUrl);
		}
	}


	/**
	 * 处理后台返回的url
	 */
	Handler handlerForScanInfo =new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// The cast relies on DataUtils sending the URL as a String for type "2".
				String secondUrl = (String)msg.obj;
				Log.i(TAG, "server return url is " + secondUrl);
				mWebView.loadUrl(secondUrl);
			} else {
				// 网络异常
				Toast.makeText(ScanResultWebActivity.this, "获取数据失败，请在蛮便宜官方网站上扫描", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
