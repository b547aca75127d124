/*
 * Shows one category's goods as a pull-to-refresh grid in pages of 20, fetched through
 * DataUtils.getList with the category id from the launching intent's "mycid" extra and an optional
 * sort order. Every fetch replies to mHandlerForGoods, which appends the page to goodsList, feeds
 * the adapter and toggles the loading and no-network views. Tapping a sort tab, pulling down or
 * reaching the last cell changes offset, curOrder and goodsList before asking for the next page,
 * so these fields are state shared between the listeners and the handler, all on the main thread.
 * Tapping an item opens BuyActivity, or first a login prompt when no uid is stored and the item's
 * isfanli is not "0".
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.adapter.GuangJieInfoGridAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class GuangJieInfoActivity extends Activity implements View.OnClickListener {

	private TextView defaultTv, priceTv, xiaoLiangTv, titleTv;
	/**
	 * Selected sort tab: 1 default, 2 price, 3 the third tab; it starts at 1, so tapping the
	 * default tab on a fresh screen does nothing.
	 */
	private int chooseId = 1;
	private ImageView defaultLine, priceLine, xiaoLiangLine;
	private PullToRefreshGridView guangJieInfoGv;
	private GuangJieInfoGridAdapter guangJieInfoGridAdapter;
	/**
	 * Page counter for the last-item and retry loads, which pass offset * 20 as the start index;
	 * e.g. after two last-item events offset is 2 and the request starts at 40.
	 */
	private int offset = 0;
	/**
	 * Accumulated rows across pages; the adapter is handed this same list through setData, and
	 * item clicks index into it by grid position.
	 */
	private LinkedList<Goods> goodsList = new LinkedList<Goods>();
	private LinearLayout loading;
	private RelativeLayout noNetRl;

	private ImageFetcher imageFetcher;
	/**
	 * Cell size in pixels handed to the adapter, computed once in onCreate from the screen size.
	 */
	private int width, height;
	/**
	 * Sort order sent with every request; null asks for the unsorted list, otherwise it holds the
	 * string set by the price or third tab.
	 */
	private String curOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangjie_info);

		// Thumbnails use a cache named "thumbs" sized to a quarter of app memory; the fetcher must
		// exist before initialView hands it to the adapter.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each cell is 48% of the screen width; the height share grows on shorter screens, e.g. a
		// 1280-pixel-high screen gives 422 and an 800-pixel one falls in the over-500 branch and
		// gives 304.
		width = (int) (dm.widthPixels * 0.48);

		if (dm.heightPixels > 900) {
			height = (int) (dm.heightPixels * 0.33);
		} else if (dm.heightPixels > 850) {
			height = (int) (dm.heightPixels * 0.34);
		} else if (dm.heightPixels > 500) {
			height = (int) (dm.heightPixels * 0.38);
		} else {
			height = (int) (dm.heightPixels * 0.39);
		}

		PushAgent.getInstance(this).onAppStart();

		// The handler reads the views and adapter that initialView binds, so its reply must be
		// handled after initialView; a message sent to it is dispatched by the main looper only
		// after onCreate returns.
		initialData();
		initialView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending cache writes are flushed whenever the screen leaves the foreground; the cache is
		// closed for good only in onDestroy.
		if (imageFetcher != null) {
			imageFetcher.flushCache();
		}
        MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Analytics
        MobileProbe.onResume(this, null);

		MobclickAgent.onResume(this);

        super.onResume();

	}

	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	/**
	 * The first load is unsorted (a null order). The retry button also calls this method, which
	 * reloads the page at the current offset in the active tab's order.
	 */
	private void initialData() {
		// Requests 20 items starting at offset * 20; the intent must carry a numeric "mycid"
		// string or parseInt throws.
		DataUtils.getList(1, offset * 20, 20,
				Integer.parseInt(getIntent().getStringExtra("mycid")), curOrder,
				mHandlerForGoods);
	}

	public void initialView() {
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		// The title is a fixed prefix plus the "name" extra, and it is forwarded as the title
		// extra to BuyActivity and LoginActivity.
		titleTv.setText("逛街-" + getIntent().getStringExtra("name"));

		loading = (LinearLayout) findViewById(R.id.ll_loading);
		// The loading view starts visible and is hidden by the first handler reply, success or
		// failure.
		loading.setVisibility(View.VISIBLE);
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		guangJieInfoGv = (PullToRefreshGridView) findViewById(R.id.gv_guangjie_info_grid);
		// Only pull-down is enabled, so onPullUpToRefresh stays empty; further pages come from the
		// last-item listener.
		guangJieInfoGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		guangJieInfoGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Paging is reset and the list emptied before the request because the handler
				// appends; this call passes offset (now 0) as the start index.
				offset = 0;
				goodsList.clear();
				guangJieInfoGridAdapter.notifyDataSetChanged();
				DataUtils.getList(
						1,
						offset,
						20,
						Integer.parseInt(getIntent().getStringExtra("mycid")),
						curOrder, mHandlerForGoods);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

			}

		});

		guangJieInfoGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Each time the last cell shows, offset advances and the next page is requested,
				// e.g. offset 0 becomes 1 and the request starts at 20.
				offset += 1;
				DataUtils.getList(
						1,
						offset * 20,
						20,
						Integer.parseInt(getIntent().getStringExtra("mycid")),
						curOrder, mHandlerForGoods);
			}
		});

		guangJieInfoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The login prompt appears only when no uid is stored and the item's isfanli is
				// anything but "0"; otherwise BuyActivity opens directly.
				if (TextUtils.isEmpty(SharedPreferencesUtils
						.getSharedPreferences("uid",
								GuangJieInfoActivity.this))
						&& !"0".equals(goodsList.get(position).getIsfanli())) {
					showADialog(position);
				} else {
					Intent intent = new Intent(GuangJieInfoActivity.this,
							BuyActivity.class);
					intent.putExtra("title", titleTv.getText().toString());
					intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position).getIspg());
					// The stored uid string is appended to the item's mobile url as it is, with no
					// separator added here.
					intent.putExtra("mobileUrl", goodsList.get(position)
							.getMobileurl()
							+ SharedPreferencesUtils.getSharedPreferences(
									"uid", GuangJieInfoActivity.this));
					startActivity(intent);
				}
			}

		});

		// The adapter takes the cell size from onCreate and the shared fetcher so each cell loads
		// its thumbnail through the same cache.
		guangJieInfoGridAdapter = new GuangJieInfoGridAdapter(this, width,
				height);
		guangJieInfoGridAdapter.setImageFetcher(imageFetcher);
		guangJieInfoGv.setAdapter(guangJieInfoGridAdapter);

		defaultTv = (TextView) findViewById(R.id.tv_guangjie_info_default);
		defaultTv.setOnClickListener(this);
		priceTv = (TextView) findViewById(R.id.tv_guangjie_info_price);
		priceTv.setOnClickListener(this);
		xiaoLiangTv = (TextView) findViewById(R.id.tv_guangjie_info_xiaoliang);
		xiaoLiangTv.setOnClickListener(this);
		defaultLine = (ImageView) findViewById(R.id.iv_guangjie_info_default);
		priceLine = (ImageView) findViewById(R.id.iv_guangjie_info_price);
		xiaoLiangLine = (ImageView) findViewById(R.id.iv_guangjie_info_xiaoliang);
	}

	@Override
	public void onClick(View v) {
		// The three sort tabs share one pattern: ignore a tap on the active tab, move the
		// underline, show loading, reset offset and list, store curOrder, then request the first
		// page.
		switch (v.getId()) {
		case R.id.tv_guangjie_info_default:
			if (chooseId != 1) {
				chooseId = 1;
				defaultLine.setVisibility(View.VISIBLE);
				priceLine.setVisibility(View.INVISIBLE);
				xiaoLiangLine.setVisibility(View.INVISIBLE);
				loading.setVisibility(View.VISIBLE);
				offset = 0;
				goodsList.clear();
				// Handing the emptied list to the adapter before notifying clears the grid at
				// once, before the new page arrives.
				guangJieInfoGridAdapter.setData(goodsList);
				guangJieInfoGridAdapter.notifyDataSetChanged();
				// curOrder is stored so later pull-down, last-item and retry loads keep this tab's
				// order.
				curOrder = null;
				DataUtils.getList(
						1,
						offset,
						20,
						Integer.parseInt(getIntent().getStringExtra("mycid")),
						null, mHandlerForGoods);
			}
			break;
		case R.id.tv_guangjie_info_price:
			if (chooseId != 2) {
				chooseId = 2;
				defaultLine.setVisibility(View.INVISIBLE);
				priceLine.setVisibility(View.VISIBLE);
				xiaoLiangLine.setVisibility(View.INVISIBLE);
				loading.setVisibility(View.VISIBLE);
				offset = 0;
				goodsList.clear();
				guangJieInfoGridAdapter.setData(goodsList);
				guangJieInfoGridAdapter.notifyDataSetChanged();
				curOrder = "price asc";
				DataUtils.getList(
						1,
						offset,
						20,
						Integer.parseInt(getIntent().getStringExtra("mycid")),
						"price asc", mHandlerForGoods);
			}
			break;
		case R.id.tv_guangjie_info_xiaoliang:
			if (chooseId != 3) {
				chooseId = 3;
				defaultLine.setVisibility(View.INVISIBLE);
				priceLine.setVisibility(View.INVISIBLE);
				xiaoLiangLine.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				offset = 0;
				goodsList.clear();
				guangJieInfoGridAdapter.setData(goodsList);
				guangJieInfoGridAdapter.notifyDataSetChanged();
				curOrder = "buy1 desc";
				DataUtils.getList(
						1,
						offset,
						20,
						Integer.parseInt(getIntent().getStringExtra("mycid")),
						"buy1 desc", mHandlerForGoods);
			}
			break;
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_retry_net:
			// Retry reloads at the current offset and order; the no-network view is hidden again
			// only when a what 0 reply arrives.
			initialData();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForGoods = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 carries a page of goods and what 2 signals a network failure. Every reply
			// hides the loading view and ends the pull.
			loading.setVisibility(View.GONE);
			if (msg.what == 0) {
				// Results are always appended to goodsList, so every caller that starts a new list
				// must clear it first. The pull-to-refresh spinner is stopped on every reply.
				if (msg.obj != null) {
					goodsList.addAll((LinkedList<Goods>) msg.obj);
					guangJieInfoGridAdapter.setData(goodsList);
					guangJieInfoGridAdapter.notifyDataSetChanged();
				}
				noNetRl.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				Toast.makeText(GuangJieInfoActivity.this,
						GuangJieInfoActivity.this.getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				noNetRl.setVisibility(View.VISIBLE);
			}
			guangJieInfoGv.onRefreshComplete();
		}
	};

	/**
	 * Offers a choice between logging in and continuing without it for the item at position; both
	 * buttons read goodsList when clicked, not when the dialog opens.
	 */
	private void showADialog(final int position) {
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
		customBuilder
				.setTitle("温馨提示")
				.setMessage("登录获得返利积分")
				.setNegativeButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Continuing without login forwards the item's bare mobile url,
								// with no uid appended.
								Intent intent = new Intent(
										GuangJieInfoActivity.this,
										BuyActivity.class);
								intent.putExtra("title", titleTv.getText()
										.toString());
								intent.putExtra("mobileUrl", goodsList.get(
										position).getMobileurl());
								intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(
										position).getIspg());
								startActivity(intent);
								dialog.dismiss();
							}
						})
				.setPositiveButton("马上登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										GuangJieInfoActivity.this,
										LoginActivity.class);
								// LoginActivity receives the flag "guangjie" plus the title, price
								// hint and the mobile url with "&u=" and the stored uid appended.
								intent.putExtra("flag", "guangjie");
								intent.putExtra("title", titleTv.getText()
										.toString());
								intent.putExtra("mobileUrl", goodsList.get(
										position).getMobileurl()
										+ "&u="
										+ SharedPreferencesUtils
												.getSharedPreferences("uid",
														GuangJieInfoActivity.this));
								intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(
										position).getIspg());
								startActivity(intent);
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}

}
