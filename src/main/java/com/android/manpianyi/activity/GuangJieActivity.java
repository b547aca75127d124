/*
 * Shows a pull-to-refresh grid of goods categories and opens GuangJieInfoActivity for the tapped
 * one. DataUtils.getAllClass delivers results to mHandlerForGoodsType, which appends them to
 * goodsTypeList and hands that list to GuangJieGridAdapter. A reply with what 2 shows a toast and
 * the no-network panel, whose retry button sends the same request again. onCreate sizes square
 * grid cells from the screen width before initialView builds the adapter, and onResume fetches
 * only while the list is empty.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.adapter.GuangJieGridAdapter;
import com.android.manpianyi.model.GoodsType;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

/**
 * 逛街
 */

public class GuangJieActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout loading;
	
	private RelativeLayout noNetRl;
	
	private PullToRefreshGridView guangJieGv;
	
	/**
	 * Shared by the handler, the adapter and the item click listener; created eagerly so the size
	 * check in onResume works before any reply.
	 */
	private LinkedList<GoodsType> goodsTypeList = new LinkedList<GoodsType>();

	private ImageFetcher imageFetcher;
	
	private GuangJieGridAdapter guangJieGridAdapter;
	
	/**
	 * Cell size in pixels, set once in onCreate and passed to the adapter.
	 */
	private int width;
	private int height;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForGoodsType = new Handler(){
		public void handleMessage(final Message msg) {
			// The loading view is hidden and a pull-down refresh ended on every response, success
			// or failure.
			loading.setVisibility(View.GONE);
			if(msg.what == 0){
				// Results are appended rather than replacing the list; a pull-down clears it
				// first.
				LinkedList<GoodsType> moreGoodsTypeList = (LinkedList<GoodsType>) msg.obj;
				if(moreGoodsTypeList != null){
					// A null list still clears the no-network view.
					goodsTypeList.addAll(moreGoodsTypeList);
					// The adapter receives the same list object on every reply.
					guangJieGridAdapter.setData(goodsTypeList);
					guangJieGridAdapter.notifyDataSetChanged();
				}
				noNetRl.setVisibility(View.GONE);
			}else if(2 == msg.what){
				Toast.makeText(GuangJieActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				noNetRl.setVisibility(View.VISIBLE);
			}
			guangJieGv.onRefreshComplete();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangjie);
		PushAgent.getInstance(this).onAppStart();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of mem class
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		
		//获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 30% of the screen width, truncated: a 1080-pixel-wide screen gives 324 by 324 cells.
		width = (int) (dm.widthPixels * 0.3);
		height = width;
		initialView();
	}
	
	@Override
	protected void onResume() {
		// Fetching only when empty keeps the loaded grid when returning from GuangJieInfoActivity
		// instead of reloading it.
		if(goodsTypeList.size() == 0){
			initialData();
		}
		MobileProbe.onResume(this,null);
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(imageFetcher != null){
		    // The cache is flushed on each pause and closed only in onDestroy.
		    imageFetcher.flushCache();
		}
		MobileProbe.onPause(this,null);
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(imageFetcher != null){
			imageFetcher.closeCache();
		}
	}
	// 请求数据
	private void initialData(){
		
		// The same request is sent by the pull-down refresh and the retry button.
		DataUtils.getAllClass(1, -1, mHandlerForGoodsType);
	}
	
	
	public void initialView(){
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.guang_jie));
		
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);
		
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		
		guangJieGv = (PullToRefreshGridView) findViewById(R.id.gv_guangjie_grid);
		// Only pull-down is enabled, which matches the empty onPullUpToRefresh.
		guangJieGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		guangJieGv
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Clearing and notifying first empties the grid, so the reply refills it instead
				// of adding duplicates.
				goodsTypeList.clear();
				guangJieGridAdapter.notifyDataSetChanged();
				DataUtils.getAllClass(1, -1, mHandlerForGoodsType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
		// Built after onCreate has computed width and height, which fix the cell size.
		guangJieGridAdapter = new GuangJieGridAdapter(this, width, height);
		guangJieGridAdapter.setImageFetcher(imageFetcher);
		guangJieGv.setAdapter(guangJieGridAdapter);
		guangJieGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(GuangJieActivity.this,GuangJieInfoActivity.class);
				// position indexes goodsTypeList directly, which relies on the adapter showing that
				// list in the same order.
				intent.putExtra("mycid", goodsTypeList.get(position).getMycid());
				intent.putExtra("name", goodsTypeList.get(position).getName());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_header_right:
			finish();
			break;
		case R.id.btn_retry_net:
			// Retrying does not clear goodsTypeList, so a reply appends to whatever it already
			// holds.
			initialData();
			break;
		default :
			break;
		}
	}
}
