/*
 * Shows a pull-to-refresh list of brand shops and their goods. The data comes from two DataUtils
 * requests, and their replies arrive through two Handlers. onCreate sets up the image fetcher,
 * views and listeners, then sends both requests. A pull-to-refresh clears the shop list and asks
 * again, and onResume asks again once the static last-request time is older than
 * Constants.FRESH_INTERVAL. The logo list feeds clickImage, while the shop list feeds the adapter
 * and the flattened goods lookup that item clicks use; Back finishes only when pressed twice
 * within three seconds.
 */
package com.android.manpianyi.activity.second;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.adapter.second.PinpaituanAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.PinpaiShop;
import com.android.manpianyi.model.second.ShopLogo;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 品牌团界面
 */
public class PinpaituanActivity extends BaseActivity {
	private static final String TAG = "PinpaituanActivity";
	/**
	 * Static, so it is shared by every instance of this activity; initData sets it and onResume
	 * compares against it to decide whether to reload.
	 */
	private static long mLastRequestTime = 0;
	/**
	 * Time of the previous back press in milliseconds; it starts at zero, so the first press
	 * always shows the hint instead of finishing.
	 */
	private long backTime;
	private ImageFetcher imageFetcher;
	private PullToRefreshListView mListViewShopDetail;
	private ArrayList<ShopLogo> mShopLogoList = new ArrayList<ShopLogo>();
	private PinpaituanAdapter mAdapter;
	private RelativeLayout mRelativeNoNetwork;// 无网络连接界面
	private ArrayList<PinpaiShop> mPinpaiShoplList = new ArrayList<PinpaiShop>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pinpaituan);
		// 初始化ImgLoader
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		// The BufferedFetcher cache params give the in-memory bitmap cache a 0.25 share of memory;
		// the same "thumbs" cache name is used by the brand detail screen.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		// Order matters: initView builds the adapter with imageFetcher, setListener needs the list
		// view from initView, and initData runs last so replies find the views ready.
		initView();
		setListener();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mListViewShopDetail = (PullToRefreshListView) findViewById(R.id.listView_shop_detail);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.title_pinpaituan));
		mRelativeNoNetwork = (RelativeLayout) findViewById(R.id.rl_no_network);
		mAdapter = new PinpaituanAdapter(this, imageFetcher, app);
		mListViewShopDetail.setAdapter(mAdapter);
	}

	/**
	 * 获取品牌折扣信息
	 */
	private void initData() {
		// Stamped when the requests are sent, not when they return, so the first onResume right
		// after onCreate sees a near-zero gap and does not request twice.
		mLastRequestTime = System.currentTimeMillis();
		DataUtils.getPinpaituanShopLogoList(mHandlerForShopLogo);
		DataUtils.getPinpaituanShopList(mHandlerForShopDetail);
	}

	private void setListener() {
		mListViewShopDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Empties the shop list before reloading, so taps during the reload find no goods;
				// the logo list is kept until its own reply replaces it.
				mPinpaiShoplList.clear();
				mAdapter.notifyDataSetChanged();
				initData();
			}
		});
		mListViewShopDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第一行是下拉刷新头部，所以下标减一
				Goods tmpGoods = getGoodsByIndex(position - 1);
				// Null means the index ran past the last shop's goods, and then no page is opened.
				if(tmpGoods!=null){
					String url = tmpGoods.getMobileurl();
					Intent intent = new Intent(PinpaituanActivity.this, BuyActivity.class);
					intent.putExtra("title", getResources().getString(R.string.title_pinpaituan));
					intent.putExtra("mobileUrl", url);
					// Passes the goods' getIspg value to BuyActivity under
					// Constants.PRICE_HINT_TAG.
					intent.putExtra(Constants.PRICE_HINT_TAG, tmpGoods.getIspg());
					startActivity(intent);
				}
				
			}
		});
	}

	/**
	 * 双击退出
	 */
	@Override
	public void onBackPressed() {
		// Example: presses at 10000 ms and 12500 ms differ by 2500, which is under 3000, so the
		// second press finishes; presses at 10000 and 14000 only show the toast.
		if (System.currentTimeMillis() - backTime < 3000) {
			finish();
		} else {
			Toast.makeText(this, R.string.exist_hint, Toast.LENGTH_SHORT).show();
		}
		// Updated on every press, so each press that does not finish starts a new three-second
		// window.
		backTime = System.currentTimeMillis();
	}

	/**
	 * 处理品牌Logo列表数据
	 */
	Handler mHandlerForShopLogo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both handlers end the refresh animation, so it stops on whichever reply arrives
			// first, whatever its result.
			mListViewShopDetail.onRefreshComplete();
			// Code 0 means success and 2 means network failure; a success whose obj is null still
			// hides the no-network view but keeps the previous logos.
			if (msg.what == 0) {
				// 获取数据成功，隐藏无网络界面
				mRelativeNoNetwork.setVisibility(View.GONE);
				if (msg.obj != null) {
					mShopLogoList.clear();
					// The cast relies on DataUtils sending a LinkedList; its items are copied into
					// this activity's own ArrayList.
					mShopLogoList.addAll((LinkedList<ShopLogo>) msg.obj);
				}
			// 判断接口，如果是无网络情况，替换无网络UI,如果是其他错误，两个都不显示
			} else if (2 == msg.what) {
				// 网络异常
				mRelativeNoNetwork.setVisibility(View.VISIBLE);
			}

		}

	};
	/**
	 * 根据品牌折扣Logo编号获取商品信息
	 */
	Handler mHandlerForShopDetail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mListViewShopDetail.onRefreshComplete();
			if (msg.what == 0) {
				mListViewShopDetail.onRefreshComplete();
				// 认为是请求数据成功
				// 不显示最上边的刷新标志
				// 显示折扣详情界面
				mRelativeNoNetwork.setVisibility(View.GONE);
				if (msg.obj != null) {
					mPinpaiShoplList.clear();
					mPinpaiShoplList.addAll((LinkedList<PinpaiShop>) msg.obj);
					// Runs the inherited favorite processing against the app's favorite list once
					// for each shop's goods list.
					for(int i = 0; i < mPinpaiShoplList.size(); i++){
						processFavoriteData(app.getSrcFavoriteList(), mPinpaiShoplList.get(i).getShopgoods());
					}
				}
				mListViewShopDetail.setVisibility(View.VISIBLE);
				// The adapter gets the same list object on every success, even when obj was null
				// and the old contents remain.
				mAdapter.setData(mPinpaiShoplList);
				mAdapter.notifyDataSetChanged();
			// 判断接口，如果是无网络情况，替换无网络UI,如果是其他错误，两个都不显示
			} else if (2 == msg.what) {
				// 网络异常
				mRelativeNoNetwork.setVisibility(View.VISIBLE);
				// Hides the list so the no-network view takes its place.
				mListViewShopDetail.setVisibility(View.GONE);
			}

		}

	};

	/*
	 * 根据下标获取商品对象，用于获取商品id
	 * @param index 商品在listView中的下标，从0开始
	 * @return 商品对象
	 */
	private Goods getGoodsByIndex(int index){
		// Walks the shops in order, subtracting each shop's goods count until the index falls
		// inside one shop. Example: with shops of 3 and 2 goods, index 4 is not below 3, so it
		// becomes 1, which is below 2, giving the second shop's goods[1]; index 5 passes both
		// shops and returns null.
		Goods temGoods = null;
		for (int i = 0; i < mPinpaiShoplList.size(); i ++){
			if (index < mPinpaiShoplList.get(i).getShopgoods().size()){
				temGoods = mPinpaiShoplList.get(i).getShopgoods().get(index);				
				break;
			}
			else
			{
				index -= mPinpaiShoplList.get(i).getShopgoods().size();
			}
		}
		return temGoods;		
	}
	@Override
	protected void onPause() {
		// Analytics pauses are reported before super.onPause.
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);				
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 距上次请求超过刷新间隔时重新加载数据
		long diff = System.currentTimeMillis() - mLastRequestTime;
		// Example: a resume after a gap longer than FRESH_INTERVAL since the last request reloads
		// both lists and restamps the time.
		if (diff > Constants.FRESH_INTERVAL) {
			Log.i(TAG, "tab switch fresh data");
			initData();
		}
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);		
	}

	/**
	 * 点击到折扣商家的界面
	 * 
	 * @param index
	 *            点击图片下标
	 */
	private void clickImage(int index) {
		// Only an index inside the logo list opens the brand screen; any other index does nothing.
		if (mShopLogoList.size() > index) {
			Intent intent = new Intent(this, PinpaizhuanquActivity.class);
			intent.putExtra("shopname", mShopLogoList.get(index).getName());
			// The brand screen uses this cid as the key for its goods request, and the logo extra
			// is sent empty.
			intent.putExtra("shopcid", mShopLogoList.get(index).getZ_cid());
			intent.putExtra("shoplog", "");
			startActivity(intent);
		}

	}

}
