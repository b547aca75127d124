/*
 * Lists brand categories in a pull-to-refresh list, fetched through DataUtils.getShopClass(-1,
 * ...) and delivered to mHandlerForPinPai, which appends them to shopTypeList and feeds the
 * adapter. Loading starts from onResume whenever the list is empty, and pull-down or the retry
 * button fetch it again. Tapping a row opens PinPaiGridActivity with that category's "mycid" and
 * "cname" extras.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.adapter.PinPaiAdapter;
import com.android.manpianyi.model.ShopType;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class PinPaiJieActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout loading;
	private RelativeLayout noNetRl;
	private PullToRefreshListView pinPaiLv;
	private PinPaiAdapter pinPaiAdapter;
	/**
	 * The handler appends to this list and the click listener reads from it by row position.
	 */
	private LinkedList<ShopType> shopTypeList = new LinkedList<ShopType>();
	private ImageFetcher imageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinpaijie);
		
		//读取图片缓存路径
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		//设置使用内存大小
		cacheParams.setMemCacheSizePercent(0.25f);
		// Created before initialView because the adapter is given this fetcher there.
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null,cacheParams);
		
		initialView();
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	protected void onResume() {
		// Loads only while nothing is held, so coming back from a brand grid does not refetch; the
		// first resume after onCreate triggers the load once the views are already bound.
		if (shopTypeList.size()==0) {
			initialData();
		}
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageFetcher!=null) {
		imageFetcher.flushCache();
		}
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher!=null) {
		imageFetcher.closeCache();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForPinPai = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 0) {
				// 设置brandData
				if (msg.obj != null) {
					// Appends, so a refresh must clear the list first or every category would be
					// listed twice.
					shopTypeList.addAll((LinkedList<ShopType>) msg.obj);
					pinPaiAdapter.setData(shopTypeList);
					pinPaiAdapter.notifyDataSetChanged();
				}
				noNetRl.setVisibility(View.GONE);
			}else if(2 == msg.what){
				Toast.makeText(PinPaiJieActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				noNetRl.setVisibility(View.VISIBLE);
			}
			// Called for every message so the refresh indicator stops even after an error.
			pinPaiLv.onRefreshComplete();
		};
	};
	
	private void initialData(){
		// The refresh listener passes the same -1, so both paths fetch the same category list.
		DataUtils.getShopClass(-1, mHandlerForPinPai);
	}
	
	public void initialView() {
		
		//头部标题
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.pin_pai_jie));
		
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);

		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);

		// 重试按钮
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		
		pinPaiLv = (PullToRefreshListView) findViewById(R.id.lv_pinpai_list);
		
		pinPaiLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and redrawing before the request leaves the list empty until fresh data
				// arrives.
				shopTypeList.clear();
				pinPaiAdapter.notifyDataSetChanged();
				DataUtils.getShopClass(-1, mHandlerForPinPai);
			}
		});
		
		// Removes the dividers between rows.
		pinPaiLv.getRefreshableView().setDividerHeight(0);
		
		pinPaiAdapter = new PinPaiAdapter(this);
		pinPaiAdapter.setImageFetcher(imageFetcher);
		pinPaiLv.setAdapter(pinPaiAdapter);
		
		pinPaiLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(PinPaiJieActivity.this,PinPaiGridActivity.class);
				// Subtracting one maps the clicked position onto shopTypeList, so position 1 opens
				// the first category.
				intent.putExtra("mycid", shopTypeList.get(position-1).getMycid());
				intent.putExtra("cname", shopTypeList.get(position-1).getCname());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry repeats the full fetch and appends to whatever the list already holds.
		case R.id.btn_retry_net:
			//重新加载商品列表
			initialData();
			break;

		default:
			break;
		}
		
	}

}
