/*
 * Shows a paged catalogue of gifts that can be redeemed for points, in two interchangeable views:
 * a pull-to-refresh grid and a pull-to-refresh list. Both views share one LinkedList, which is
 * filled by replies that DataUtils.getLiPin posts to a single Handler. onResume, the two refresh
 * listeners, the two last-item listeners and the retry button each request a page. The handler
 * clears the list for page 1 and appends later pages, then notifies both adapters. initialView
 * must run before any reply arrives, because the handler uses the views and adapters it sets up.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.adapter.JiFenAdapter;
import com.android.manpianyi.adapter.JiFenGridAdapter;
import com.android.manpianyi.model.LiPin;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class JiFenDuiHuanActivity extends Activity implements View.OnClickListener {

	private static String TAG = JiFenDuiHuanActivity.class.getSimpleName();
	private RelativeLayout noNetRl;
	private LinearLayout loading;
	private PullToRefreshListView jiFenLv;
	private JiFenAdapter jiFenAdapter;
	private LinearLayout mLayoutGridVeiw;
	private LinearLayout mLayoutListView;
	private Button mBtnRight;
	private PullToRefreshGridView jiFenGv;
	private JiFenGridAdapter jiFenGridAdapter;
	/**
	 * Time of the previous back press, used by onBackPressed to require a second press within 3000
	 * ms.
	 */
	private long backTime;
	/**
	 * One-based number of the page most recently requested; the handler reads it to decide between
	 * replacing and appending.
	 */
	private int page = 1;
	private ImageFetcher imageFetcher;
	private LinkedList<LiPin> lipinList = new LinkedList<LiPin>();
	/**
	 * True while the grid layout is the visible one; it starts true, matching the list-mode icon
	 * set in initialView.
	 */
	private boolean isGridShow = true;
	/**
	 * Total page count from the last successful reply's arg1; starting at 1 means scrolling to the
	 * end before any reply requests nothing.
	 */
	private int mTotalPage = 1;
	/**
	 * Static, so the time of the last request outlives this instance and is seen by any later
	 * instance in onResume.
	 */
	private static long mLastRequestTime = 0;
	/** 礼品列表数据回调 */
	private Handler mHandlerForLiPin = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Any reply, success or failure, removes the initial loading view.
			loading.setVisibility(View.GONE);
			// Every reply completes a pull-to-refresh, so a failed one does not leave the spinner
			// running.
			jiFenLv.onRefreshComplete();
			jiFenGv.onRefreshComplete();
			// what 0 is a successful load and 2 a network failure; any other value only hides the
			// loading view and completes the refresh.
			if (msg.what == 0) {
				// When the reply carries no list, the adapters are left as they were, but the
				// no-network view is still hidden.
				if (msg.obj != null) {
					// The reply's arg1 carries the total number of pages, which the last-item
					// listeners compare against.
					mTotalPage = msg.arg1;
					Log.i(TAG, "total = " + mTotalPage);
					// The first page's reply replaces the gifts shown and each later page is
					// appended, so a reload from onResume shows no gift twice.
					if (page == 1) {
						lipinList.clear();
					}
					// The unchecked cast expects the reply's obj to be a LinkedList of gifts.
					lipinList.addAll((LinkedList<LiPin>) msg.obj);
					// Both adapters are given the same list object, so switching between grid and
					// list needs no new request.
					jiFenAdapter.setData(lipinList);
					jiFenGridAdapter.setData(lipinList);
					// Both views are made visible again in case an earlier failure hid them; which
					// one the user sees is decided by the enclosing layouts toggled in onClick.
					jiFenLv.setVisibility(View.VISIBLE);
					jiFenGv.setVisibility(View.VISIBLE);
					
					jiFenAdapter.notifyDataSetChanged();
					jiFenGridAdapter.notifyDataSetChanged();
				}
				noNetRl.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				Toast.makeText(JiFenDuiHuanActivity.this,
						getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();

				// On failure the no-network view, which holds the retry button, replaces both
				// views.
				noNetRl.setVisibility(View.VISIBLE);
				jiFenLv.setVisibility(View.GONE);
				jiFenGv.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_jifenduihuan);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");

		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		PushAgent.getInstance(this).onAppStart();
		initialView();
	}

	@Override
	protected void onResume() {
		int size = lipinList.size();
		// On the first resume in the process mLastRequestTime is still 0, so duration equals the
		// current epoch time and always exceeds the interval.
		long duration = System.currentTimeMillis() - mLastRequestTime;
		// Data is reloaded from the first page while the list is empty (mLastRequestTime is shared by
		// every instance, so a new screen may find it recent) or if no request has been sent within
		// Constants.FRESH_INTERVAL.
		if (size == 0 || duration > Constants.FRESH_INTERVAL) {
			Log.i(TAG, "tab switch fresh data");
			// Resetting to the first page makes the handler replace the list rather than append to
			// it.
			page = 1;
			initialData();
		} 
		super.onResume();
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The fetcher's cache is flushed while the screen is paused and closed in onDestroy.
		if (null != imageFetcher) {
			imageFetcher.flushCache();
		}
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != imageFetcher) {
			imageFetcher.closeCache();
		}
	}

	/** 加载数据 */
	private void initialData() {
		// Stamps the request time that onResume compares against Constants.FRESH_INTERVAL.
		mLastRequestTime = System.currentTimeMillis();
		// Requests the current page, 20 gifts per page; on a retry after scrolling this may be a later
		// page, appended to what is already shown.
		DataUtils.getLiPin(-1, "all", page, 20, mHandlerForLiPin);
	}

	@SuppressWarnings("deprecation")
	public void initialView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.dui_huan));
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		// Stays visible until the first reply reaches the handler.
		loading.setVisibility(View.VISIBLE);
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		mLayoutListView = (LinearLayout) findViewById(R.id.layout_listview);
		mLayoutGridVeiw = (LinearLayout) findViewById(R.id.layout_grid);
		mBtnRight = (Button) findViewById(R.id.btn_header_right);
		mBtnRight.setVisibility(View.VISIBLE);
		// While the grid shows, the header button carries the list icon; onClick swaps the icon
		// and the layouts together.
		mBtnRight.setBackgroundResource(R.drawable.top_bar_zhanshi_lie_selector);
		mBtnRight.setOnClickListener(this);
		
		jiFenLv = (PullToRefreshListView) findViewById(R.id.lv_jifen);
		jiFenLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() { 
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-to-refresh empties the shared list at once and notifies both adapters, so
				// neither view shows old gifts while page 1 loads.
				page = 1;
				lipinList.clear();
				jiFenAdapter.notifyDataSetChanged();
				jiFenGridAdapter.notifyDataSetChanged();
				mLastRequestTime = System.currentTimeMillis();
				DataUtils.getLiPin(-1, "all", page, 20, mHandlerForLiPin);
			}
		});
		jiFenLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// page is advanced before the check; for example, with mTotalPage 3 and page 3 it
				// becomes 4, only a log line is written, and no request is sent.
				page++;
				if (page > mTotalPage) {
					Log.i(TAG, "have reach last page");
				} else {
					mLastRequestTime = System.currentTimeMillis();
					DataUtils.getLiPin(-1, "all", page, 20, mHandlerForLiPin);
				}
			}
		});
		// Removes the dividers between list rows.
		jiFenLv.getRefreshableView().setDividerHeight(0);
		jiFenAdapter = new JiFenAdapter(this);
		jiFenAdapter.setmImageFetcher(imageFetcher);
		jiFenLv.setAdapter(jiFenAdapter);
		// the list view has a refresh header, so positions are shifted by one
		jiFenLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(JiFenDuiHuanActivity.this,
						GiftDetailsActivity.class);
				intent.putExtra("lipinid", lipinList.get(position - 1).getLipinid());
				intent.putExtra("title", lipinList.get(position -1).getTitle());
				intent.putExtra("logo", lipinList.get(position - 1).getImg_210());
				intent.putExtra("jifen", lipinList.get(position - 1).getNeedscore());
				intent.putExtra("level", lipinList.get(position - 1).getLevelstr());
				intent.putExtra("price", lipinList.get(position - 1).getPrice());
				intent.putExtra("duihuanNo", lipinList.get(position - 1).getAllnum());
				intent.putExtra("yiduihuanNo", lipinList.get(position - 1).getDuihuannum());
				startActivity(intent);
			}
		});

		jiFenGv = (PullToRefreshGridView) findViewById(R.id.gv_jingxuan_grid);
		jiFenGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(JiFenDuiHuanActivity.this,
						GiftDetailsActivity.class);
				// Grid positions index the list directly, with no header offset.
				intent.putExtra("lipinid", lipinList.get(position).getLipinid());
				intent.putExtra("title", lipinList.get(position).getTitle());
				intent.putExtra("logo", lipinList.get(position).getImg_210());
				intent.putExtra("jifen", lipinList.get(position).getNeedscore());
				intent.putExtra("level", lipinList.get(position).getLevelstr());
				intent.putExtra("price", lipinList.get(position).getPrice());
				intent.putExtra("duihuanNo", lipinList.get(position).getAllnum());
				intent.putExtra("yiduihuanNo", lipinList.get(position).getDuihuannum());
				startActivity(intent);
			}
		});
		// Same paging as the list view; both views share page and mTotalPage, so reaching the end
		// in either one advances the same counter.
		jiFenGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				page++;
				if (page > mTotalPage) {
					Log.i(TAG, "have reach last page");
				} else {
					mLastRequestTime = System.currentTimeMillis();
					DataUtils.getLiPin(-1, "all", page, 20, mHandlerForLiPin);
				}
			}
		});
		// Same reset-and-reload as the list's refresh listener.
		jiFenGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 1;
				lipinList.clear();
				jiFenAdapter.notifyDataSetChanged();
				jiFenGridAdapter.notifyDataSetChanged();
				mLastRequestTime = System.currentTimeMillis();
				DataUtils.getLiPin(-1, "all", page, 20, mHandlerForLiPin);
			}
		});
		// The grid adapter is created last, but the refresh listeners only use it when they fire,
		// which is after initialView returns.
		jiFenGridAdapter = new JiFenGridAdapter(this);
		jiFenGridAdapter.setmImageFetcher(imageFetcher);
		jiFenGv.setAdapter(jiFenGridAdapter);
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t followed by one at t+2500 ms finishes the activity. A second press
		// at t+3500 ms only shows the hint, and because backTime is updated on each press, it
		// starts a new 3000 ms window.
		if (System.currentTimeMillis() - backTime < 3000) {
			finish();
		} else {
			Toast.makeText(JiFenDuiHuanActivity.this, R.string.exist_hint,
					Toast.LENGTH_SHORT).show();
		}
		backTime = System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_right:
			// Toggles the enclosing layouts, not the pull-to-refresh views, and sets the button to
			// the icon of the mode the user can switch to.
			if (isGridShow) {
				isGridShow = false;
				mBtnRight.setBackgroundResource(R.drawable.top_bar_zhanshi_grid_selector);
				mLayoutListView.setVisibility(View.VISIBLE);
				mLayoutGridVeiw.setVisibility(View.GONE);
			} else {
				isGridShow = true;
				mBtnRight.setBackgroundResource(R.drawable.top_bar_zhanshi_lie_selector);
				mLayoutGridVeiw.setVisibility(View.VISIBLE);
				mLayoutListView.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_retry_net:
			// Retries the current page value, then falls through to default, which only breaks.
			initialData();
		default:
			break;
		}

	}
}
