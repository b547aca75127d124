/*
 * Shows the shops of one brand category in a pull-to-refresh grid. Shops are fetched 20 at a time
 * through DataUtils.getShopList, and mHandlerForShop appends each page to shopList and pushes the
 * list into the adapter. The category id and name come from the "mycid" and "cname" intent extras.
 * Scrolling to the last cell requests the next page, pulling down clears the list and starts again
 * at zero, and the retry button re-requests the current page. Tapping a shop opens BuyActivity,
 * except that when no uid is stored and the shop's isfanli is not "0" the user is first asked to
 * log in.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.adapter.PinPaiGridAdapter;
import com.android.manpianyi.model.Shop;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class PinPaiGridActivity extends Activity implements View.OnClickListener {

	private TextView titleTv;
	private LinearLayout loading;
	private RelativeLayout noNetRl;
	private PullToRefreshGridView pinPaiGv;
	private PinPaiGridAdapter pinPaiGridAdapter;
	private ImageFetcher imageFetcher;
	/**
	 * Page counter, not an item index: requests start at offset * 20, so offset 2 begins at item
	 * 40.
	 */
	private int offset = 0;
	/**
	 * Accumulates every page received, and the click handlers read shops from it by grid position,
	 * so it must stay in step with the adapter.
	 */
	private LinkedList<Shop> shopList = new LinkedList<Shop>();
	/**
	 * Cell size in pixels, computed once in onCreate and handed to the adapter's constructor.
	 */
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinpai_grid);

		// 读取图片缓存路径
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		// 设置使用内存大小
		cacheParams.setMemCacheSizePercent(0.25f);
		// The fetcher and its cache must exist before initialView runs, because the adapter is
		// given this fetcher there.
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each cell takes 45% of the screen width and is 0.83 times as tall as it is wide; on a
		// 1080-pixel-wide screen that gives 486 by 403 after truncation.
		width = (int) (dm.widthPixels * 0.45);
		height = (int) (width * 0.83);

		// The request goes out before the views are bound, so the handler relies on the reply
		// arriving after initialView has assigned loading, noNetRl, pinPaiGv and the adapter.
		initialData();
		initialView();

		PushAgent.getInstance(this).onAppStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageFetcher != null) {
			// Writes cached images out while the activity is in the background; the cache itself
			// is closed only in onDestroy.
			imageFetcher.flushCache();
		}
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForShop = new Handler() {
		// what 0 is a reply whose obj, when not null, is a LinkedList<Shop> page, and what 2 is a
		// network failure; any other code only hides the spinner and ends the refresh.
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 0) {
				// 设置brandData
				if (msg.obj != null) {
					// Appends rather than replaces so pages build up; pull-down must clear the
					// list first or the first page would appear twice.
					shopList.addAll((LinkedList<Shop>) msg.obj);
					pinPaiGridAdapter.setData(shopList);
					pinPaiGridAdapter.notifyDataSetChanged();
				}
				noNetRl.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				Toast.makeText(PinPaiGridActivity.this, getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				noNetRl.setVisibility(View.VISIBLE);
			}
			// Runs for every message, so the pull-down indicator stops even after a failure.
			pinPaiGv.onRefreshComplete();
		};
	};

	private void initialData() {
		// Integer.parseInt throws NumberFormatException if the "mycid" extra is missing or not
		// numeric.
		DataUtils.getShopList(offset * 20, 20,
				Integer.parseInt(getIntent().getStringExtra("mycid")),
				mHandlerForShop);
	}

	public void initialView() {
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText("品牌街-" + getIntent().getStringExtra("cname"));
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);

		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);

		// 重试按钮
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		pinPaiGv = (PullToRefreshGridView) findViewById(R.id.gv_pinpai_product);
		// Only pull-down is enabled, which is why onPullUpToRefresh does nothing; further pages
		// come from the last-item listener instead.
		pinPaiGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pinPaiGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// With offset reset to 0, the start argument is 0, the same value offset * 20
				// gives for the first page.
				offset = 0;
				shopList.clear();
				// Redraws at once so the grid shows empty while the new first page loads.
				pinPaiGridAdapter.notifyDataSetChanged();
				DataUtils.getShopList(offset, 20,
						Integer.parseInt(getIntent().getStringExtra("mycid")),
						mHandlerForShop);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

			}
		});

		pinPaiGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Each time the last cell shows, the next page is requested; for example, moving
				// from offset 1 to 2 asks for items 40 to 59.
				offset = offset + 1;
				DataUtils.getShopList(offset * 20, 20,
						Integer.parseInt(getIntent().getStringExtra("mycid")),
						mHandlerForShop);
			}
		});

		pinPaiGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The login prompt appears only when no uid is saved and the shop's isfanli is
				// something other than "0"; in every other case the shop page opens directly.
				if (TextUtils.isEmpty(SharedPreferencesUtils
						.getSharedPreferences("uid", PinPaiGridActivity.this))
						&& !"0".equals((shopList.get(position)).getIsfanli())) {
					showADialog(position);
				} else {
					Intent intent = new Intent(PinPaiGridActivity.this, BuyActivity.class);
					intent.putExtra("title", titleTv.getText().toString());
					// The stored uid is appended directly to the end of the shop's mobile link.
					intent.putExtra(
							"mobileUrl",
							shopList.get(position).getClick_mobile() + SharedPreferencesUtils
									.getSharedPreferences("uid", PinPaiGridActivity.this));
					startActivity(intent);
				}

			}
		});

		pinPaiGridAdapter = new PinPaiGridAdapter(this, width, height);
		pinPaiGridAdapter.setImageFetcher(imageFetcher);
		pinPaiGv.setAdapter(pinPaiGridAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;

		// Retry reuses the current offset, so after a failed request for page two it asks for page
		// two again and appends the result.
		case R.id.btn_retry_net:
			// 重新加载商品列表
			initialData();
			break;

		default:
			break;
		}

	}

	// 显示二次确认提示框
	private void showADialog(final int position) {
		// Both buttons carry the grid title and the tapped shop's link, read from shopList through
		// the captured position.
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
		customBuilder
				.setTitle("温馨提示")
				.setMessage("登录获得返利积分")
				.setNegativeButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(PinPaiGridActivity.this, BuyActivity.class);
								intent.putExtra("title", titleTv.getText().toString());
								// Choosing not to log in opens the shop link with no uid added.
								intent.putExtra("mobileUrl", shopList.get(position).getClick_mobile());
								startActivity(intent);
								dialog.dismiss();
							}
						})
				.setPositiveButton("马上登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(PinPaiGridActivity.this, LoginActivity.class);
								intent.putExtra("flag", "pinpai");
								intent.putExtra("title", titleTv.getText().toString());
								// The link handed to the login screen gets "&u=" plus whatever uid
								// is stored at this moment, and the intent is tagged with flag
								// "pinpai".
								intent.putExtra("mobileUrl", shopList.get(position).getClick_mobile() + "&u="+SharedPreferencesUtils.getSharedPreferences("uid", PinPaiGridActivity.this));
								startActivity(intent);
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}
}
