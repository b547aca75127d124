/*
 * Shows a promotion page: a banner image and title on top, and below them a pull-to-refresh grid
 * of goods that opens each item in BuyActivity. The data comes from one of two sources. If the
 * Intent's "flag" extra is "tuisong", the data is fetched through DataUtils.getZhuanti with
 * replies delivered to mHandlerForZT. Otherwise it is read from a serialized ActivityZT in the
 * Intent extras. The grid adapter and goodsList are shared by both paths, the refresh listeners
 * and the item click handler. ImageFetcher loads the banner and grid images, is flushed in onPause
 * and is closed in onDestroy.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.adapter.GuangJieInfoGridAdapter;
import com.android.manpianyi.model.ActivityZT;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.ZTInfo;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class AdvertisementActivity extends Activity implements View.OnClickListener {

	private TextView titleTv;
	private ImageView adShowIv;
	private PullToRefreshGridView jingXuanGv;
	private ImageFetcher imageFetcher;
	private int width;
	private int height;
	// Adapter
	private GuangJieInfoGridAdapter guangJieInfoGridAdapter;
	/**
	 * Page index for fetches: pull-down resets it to 0, and each last-item event increments it and
	 * requests from offset * 20, so the third page starts at item 40.
	 */
	private int offset = 0;
	/**
	 * Backs the grid and is indexed by click position; on the Intent path it is replaced by the
	 * ActivityZT's own list, which later fetches then append to.
	 */
	private LinkedList<Goods> goodsList = new LinkedList<Goods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		// 统计启动消息
		PushAgent.getInstance(this).onAppStart();

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25%
		
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		
		// 根据屏幕高度计算格子尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cells take 48% of the screen width so two fit per row, e.g. 720 px gives (int) 345.6 =
		// 345; height uses a larger fraction on shorter screens, e.g. 1280 px is over 900 so 1280
		// * 0.33 gives 422.
		width = (int) (dm.widthPixels * 0.48);
		if (dm.heightPixels > 900) {
			height  = (int) (dm.heightPixels * 0.33);
		} else if(dm.heightPixels > 850) {
			height  = (int) (dm.heightPixels * 0.35);
		} else if (dm.heightPixels > 500) {
			height  = (int) (dm.heightPixels * 0.38);
		} else {
			height  = (int) (dm.heightPixels * 0.42);
		}
		
		// initialView must run first because initialData writes to titleTv and to the adapter that
		// initialView creates.
		initialView();
		initialData();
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
			imageFetcher.flushCache();
		}

		// 网站统计
		MobileProbe.onPause(this, null);
		// 友盟统计
		MobclickAgent.onPause(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clean up the cache
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	private void initialData() {
		if ("tuisong".equals(getIntent().getStringExtra("flag"))) { // 从推送进入
			DataUtils.getZhuanti(-1, offset, 20,
					mHandlerForZT);
		} else { // 使用传入的专题数据
			// Assumes the extras carry an "ActivityZT" Serializable whenever the flag is not
			// "tuisong".
			ActivityZT activityZT = (ActivityZT) getIntent().getExtras()
					.getSerializable("ActivityZT");
			goodsList = activityZT.getGoodsList();
			LinkedList<ZTInfo> ztinfoList = activityZT.getZtinfoList();
			// The banner and title come only from the first ZTInfo; an empty or null list leaves
			// the header as laid out.
			if (ztinfoList != null && ztinfoList.size() > 0) {
				ZTInfo ztinfo = ztinfoList.get(0);
				titleTv.setText(ztinfo.getTitle());
				imageFetcher.loadImage(ztinfo.getBanner(), adShowIv, null);
			}
			guangJieInfoGridAdapter.setData(goodsList);
			guangJieInfoGridAdapter.notifyDataSetChanged();
		}
	}

	public void initialView() {
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		adShowIv = (ImageView) findViewById(R.id.iv_ad_show);
		
		jingXuanGv = (PullToRefreshGridView) findViewById(R.id.gv_ad_grid);
		jingXuanGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AdvertisementActivity.this,
						BuyActivity.class);
				intent.putExtra("title", titleTv.getText().toString());
				// The position maps straight onto goodsList, so the list order must match the
				// adapter's data.
				intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl());
				intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position).getIspg());
				AdvertisementActivity.this.startActivity(intent);
			}
		});
		
		/* 上拉下拉 刷新 */
		jingXuanGv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down starts again from the first page, so the list is cleared
						// before the new results are appended, and the grid is told at once.
						offset = 0;
						goodsList.clear();
						guangJieInfoGridAdapter.notifyDataSetChanged();
						DataUtils.getZhuanti(-1, offset, 20, mHandlerForZT);
					}
					
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						
					}
				});

		/* 滑动到末尾事件 */
		jingXuanGv
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					public void onLastItemVisible() {
						// Increments before the request, so the first scroll to the end asks for
						// the second page (start 20) after the initial page at 0.
						offset++;
						DataUtils.getZhuanti(-1, offset * 20,
								20, mHandlerForZT);
					}
				});
		// Created after the listeners are set up but before any data arrives; the listeners only
		// use it when they fire later.
		guangJieInfoGridAdapter = new GuangJieInfoGridAdapter(this, width, height);
		guangJieInfoGridAdapter.setImageFetcher(imageFetcher);
		jingXuanGv.setAdapter(guangJieInfoGridAdapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_left:
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	/* 接受获取到的广告信息 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForZT = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a what of 0 carries an ActivityZT; other replies add no data and only end the
			// refresh.
			if (msg.what == 0) {
				ActivityZT activityZT = (ActivityZT) msg.obj;
				LinkedList<Goods> goodsTempList = activityZT.getGoodsList();
				LinkedList<ZTInfo> ztinfoList = activityZT.getZtinfoList();
				if (ztinfoList != null && ztinfoList.size() > 0) {
					ZTInfo ztinfo = ztinfoList.get(0);
					titleTv.setText(ztinfo.getTitle());
					imageFetcher.loadImage(ztinfo.getBanner(), adShowIv, null);
				}
				// Appends rather than replaces, so pages accumulate until a pull-down clears the
				// list.
				goodsList.addAll(goodsTempList);
				guangJieInfoGridAdapter.setData(goodsList);
				guangJieInfoGridAdapter.notifyDataSetChanged();
			}
			// Ends the pull-to-refresh animation on every reply, after the data is in place.
			jingXuanGv.onRefreshComplete();
		}
	};
}
