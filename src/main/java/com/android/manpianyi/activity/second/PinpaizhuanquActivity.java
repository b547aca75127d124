/*
 * Shows the goods of one brand, whose name and cid arrive as the intent extras "shopname" and
 * "shopcid". onCreate sets up the image fetcher and views, then requests that cid's goods from
 * DataUtils. The Handler appends the reply's goods to mSrcGoodList, loads the shop logo and
 * refreshes the adapter, which was given that same list in initView. Tapping a row opens
 * BuyActivity with that goods' mobile URL.
 */
package com.android.manpianyi.activity.second;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.adapter.second.PinpaizhuaquAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.PinpaiShop;
import com.android.manpianyi.model.second.ShopInfo;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 品牌专区界面
 */
public class PinpaizhuanquActivity extends BaseActivity {
	private static final String TAG = "PinpaizhuanquActivity";
	private ImageFetcher imageFetcher;
	private PullToRefreshListView mListViewPinpaiGoogs;
	private PinpaizhuaquAdapter mAdapter;
	private TextView mTvShopName;
	/**
	 * Replaced by the "shopcid" extra in initView and sent by initData, so initView must run
	 * first.
	 */
	private String mStrShopCID = "";
	private ImageView mImageViewShopLogo;
	private ShopInfo mShopInfo;
	/**
	 * This one list object is handed to the adapter once through setData and then filled in place,
	 * so replacing it with a new list would leave the adapter showing the old one.
	 */
	private ArrayList<Goods> mSrcGoodList = new ArrayList<Goods>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pinpaizhuanqu);
		// 初始化ImgLoader
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null,cacheParams);		
		initView();
		// Must follow initView, which sets the cid that this request sends.
		initData();
		setListener();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		String shopName = getIntent().getStringExtra("shopname");
		String shopLogo = getIntent().getStringExtra("shoplog");
		mStrShopCID = getIntent().getStringExtra("shopcid");
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(shopName);
		Button mBtnBack = (Button) findViewById(R.id.btn_header_left);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setBackgroundResource(R.drawable.top_bar_back_selector);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImageViewShopLogo = (ImageView) findViewById(R.id.imageView_shop_image);
		mListViewPinpaiGoogs = (PullToRefreshListView) findViewById(R.id.listView_pinpai_shop);
		mTvShopName = (TextView) findViewById(R.id.textView_shop_name);
		mTvShopName.setText(shopName);
		mAdapter = new PinpaizhuaquAdapter(this, imageFetcher, app);
		mListViewPinpaiGoogs.setAdapter(mAdapter);
		mAdapter.setData(mSrcGoodList);
	}

	/**
	 * 加载品牌折扣商品详情数据
	 */
	private void initData() {
		DataUtils.getPinpaizhuanquGoodsList(mStrShopCID, mHandlerForGoods);
	}

	private void setListener() {
		mListViewPinpaiGoogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position minus one skips the pull-to-refresh header row, so row 1 maps to
				// mSrcGoodList[0].
				String url = mSrcGoodList.get(position - 1).getMobileurl();
				Intent intent = new Intent(PinpaizhuanquActivity.this, BuyActivity.class);
				intent.putExtra("title", getResources().getString(R.string.title_pinpaituan));
				intent.putExtra("mobileUrl", url);
				intent.putExtra(Constants.PRICE_HINT_TAG, mSrcGoodList.get(position - 1).getIspg());
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据品牌折扣Logo编号获取商品信息
	 */
	Handler mHandlerForGoods = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// 认为是请求数据成功
				// 显示折扣详情界面
				if (msg.obj != null) {
					PinpaiShop pinpaiShop = ((PinpaiShop) msg.obj);
					// Goods are appended rather than replaced; initData runs once, in onCreate, so
					// the list starts empty.
					mSrcGoodList.addAll(pinpaiShop.getShopgoods());
					mShopInfo = pinpaiShop.getShopinfo();
					// The logo URL comes from the shop info in the reply, not from the intent.
					imageFetcher.loadImage(mShopInfo.getImg_android(),mImageViewShopLogo,null);
					// The favorite pass runs after the list is filled, so it covers every goods
					// item just added.
					processFavoriteData(app.getSrcFavoriteList(), mSrcGoodList);
				}
				// Runs on any success, even when obj is null; a non-zero code leaves the screen
				// unchanged.
				mAdapter.notifyDataSetChanged();
			} else {
				// 网络异常			
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
