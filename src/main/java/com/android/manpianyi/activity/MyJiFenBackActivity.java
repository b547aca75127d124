/*
 * Shows the user's order records as a paged pull-to-refresh list with thumbnails loaded through an
 * ImageFetcher and its image cache. DataUtils.getUserReport is called with the stored uid, the
 * page and a page size of 20. mHandlerForOrder appends each reply to orderList, toggles the
 * no-network and no-records views and redraws the adapter. Pull-down resets page to 1 and clears
 * the list, reaching the last row increments page, and the image cache is flushed on pause and
 * closed on destroy.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.adapter.MyJiFenBackAdapter;
import com.android.manpianyi.model.Order;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class MyJiFenBackActivity extends Activity implements
		android.view.View.OnClickListener {
	private PullToRefreshListView jiFenBackList;
	private LinearLayout loading;
	private RelativeLayout noNetRl;
	// 列表的页码
	private int page = 1;
	// 列表图片的加载
	private ImageFetcher imageFetcher;
	private MyJiFenBackAdapter myJiFenBackAdapter;
	/**
	 * Holds every page received since the last reset; its size after each reply decides whether
	 * noMsgRl is shown.
	 */
	private LinkedList<Order> orderList = new LinkedList<Order>();
	private RelativeLayout noMsgRl;

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForOrder = new Handler() {
		// Code 0 carries a LinkedList<Order> page in obj, or null, code 2 is a network failure,
		// and other codes only hide the loading view and end the refresh.
		public void handleMessage(Message msg) {

			// As on the score screen, onRefreshComplete is called on every reply, so a failed
			// refresh does not leave the spinner running.
			loading.setVisibility(View.GONE);
			jiFenBackList.onRefreshComplete();

			if (msg.what == 0) {
				if (msg.obj != null) {
					// Appends, so a second page of 20 after a first of 20 leaves 40 orders in the
					// list.
					orderList.addAll((LinkedList<Order>) msg.obj);
					myJiFenBackAdapter.setData(orderList);
					myJiFenBackAdapter.notifyDataSetChanged();
				}
				noNetRl.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				Toast.makeText(MyJiFenBackActivity.this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				noNetRl.setVisibility(View.VISIBLE);
			}
			//判断是否有数据，然后显示隐藏

			if (orderList.size() == 0) {
				noMsgRl.setVisibility(View.VISIBLE);
			} else {
				noMsgRl.setVisibility(View.GONE);
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_jifen_back);

		// 加载图片
		ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		// Gives the memory cache a quarter of the memory budget the bitmapfun cache measures
		// against.
		imageCacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, imageCacheParams);
		// Runs before initialView, yet the handler reads loading, jiFenBackList, the adapter and
		// noMsgRl, so no reply may be handled until initialView has assigned them.
		initialData();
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
		if (imageFetcher != null) {
			// Writes pending cache entries out whenever the screen leaves the foreground.
			imageFetcher.flushCache();
		}
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			// Releases the cache once the screen is gone; the adapter holds the same fetcher.
			imageFetcher.closeCache();
		}
	}

	/**
	 * Requests the current page; retry calls it without changing page or clearing orderList.
	 */
	private void initialData() {
		DataUtils.getUserReport(Integer.parseInt(SharedPreferencesUtils
				.getSharedPreferences("uid", this)),page, 20,
				mHandlerForOrder);
	}

	public void initialView() {
		// 设置左边返回按钮
		Button back = (Button) findViewById(R.id.btn_header_left);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.top_bar_back_selector);
		back.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);

		// 设置没有网络的提醒内容
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		
		//设置没有信息的提醒
		noMsgRl=(RelativeLayout)findViewById(R.id.rl_no_msg);
		

		// 设置头部标题
		TextView title = (TextView) findViewById(R.id.tv_header_title);
		title.setText(getResources().getString(R.string.my_ji_fen_back));

		jiFenBackList = (PullToRefreshListView) findViewById(R.id.lv_my_jifen_back);

		jiFenBackList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						orderList.clear();
						// The adapter is told of the clear at once instead of waiting for the
						// reply.
						myJiFenBackAdapter.notifyDataSetChanged();
						DataUtils.getUserReport(Integer.parseInt(SharedPreferencesUtils
								.getSharedPreferences("uid",
										MyJiFenBackActivity.this)), page,
								20, mHandlerForOrder);
					}
				});

		jiFenBackList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advanced before the request, so it already names the page being fetched.
				page++;
				DataUtils.getUserReport(Integer.parseInt(SharedPreferencesUtils
						.getSharedPreferences("uid",
								MyJiFenBackActivity.this)), page, 20,
						mHandlerForOrder);
			}
		});
		myJiFenBackAdapter = new MyJiFenBackAdapter(getApplication());
		// Must follow the ImageFetcher setup in onCreate, otherwise the adapter would receive
		// null.
		myJiFenBackAdapter.setImageFetcher(imageFetcher);
		jiFenBackList.setAdapter(myJiFenBackAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry_net:
			initialData();
			break;
		case R.id.btn_header_left:
			finish();
			break;
		}
	}
}
