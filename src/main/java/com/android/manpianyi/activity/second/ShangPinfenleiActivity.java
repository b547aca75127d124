/*
 * Shows a three-column grid of goods categories that loads asynchronously, plus two shortcut
 * buttons and a back button. onCreate sets up an in-memory image cache, then calls initView,
 * initData and setListener in that order. initData hands mHandler to DataUtils, whose messages
 * either fill mGoodsCategoryList or show a network-error toast. That list is shared by the handler
 * and the item-click listener, so grid positions index straight into it. The shortcuts and the
 * "all" category send a broadcast and close this screen instead of opening a new one.
 */
package com.android.manpianyi.activity.second;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache.ImageCacheParams;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.adapter.second.ShangpinfenleiGridAdapter;
import com.android.manpianyi.model.second.ShangpinLeibie;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Category grid screen with the grid and shortcut buttons; list entries arrive asynchronously
 * through mHandler and are mirrored into the adapter.
 */
public class ShangPinfenleiActivity extends Activity implements
		OnClickListener {

	private GridView mGridView;
	private RelativeLayout mBtnJiukuaijiu, mBtnPinpaituan;
	private ShangpinfenleiGridAdapter mAdapter;
	/**
	 * Holds the loaded categories plus any blank padding entries; it must stay in step with the
	 * adapter's data, because taps look up entries here by position.
	 */
	private ArrayList<ShangpinLeibie> mGoodsCategoryList = new ArrayList<ShangpinLeibie>();
	private ImageFetcher imageFetcher;
	private static final String TAG = "ShangPinfenleiActivity";
	private Button mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shangpinfenlei);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Images are cached only in memory, capped at a quarter of the memory cache budget, with
		// the disk cache turned off.
		ImageCacheParams cacheParams = new ImageCacheParams(this, "category");

		cacheParams.setMemCacheSizePercent(0.25f);
		cacheParams.diskCacheEnabled = false;
		imageFetcher = new ImageFetcher(this, 0);
		PushAgent.getInstance(this).onAppStart();
		// The cache is attached before initView passes imageFetcher to the adapter.
		imageFetcher.addImageCache(null, cacheParams);
		// initView must run before setListener, which attaches listeners to the views it finds. It
		// must also create mAdapter before mHandler can write to it.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridView_shangpinfenlei);
		mAdapter = new ShangpinfenleiGridAdapter(this, imageFetcher);
		mGridView.setAdapter(mAdapter);
		mBtnJiukuaijiu = (RelativeLayout) findViewById(R.id.jiukuaijiu);
		mBtnPinpaituan = (RelativeLayout) findViewById(R.id.pinpaituan);
		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText(R.string.title_shangpinfeilei);
		mBtnBack = (Button) findViewById(R.id.btn_header_left);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setBackgroundResource(R.drawable.top_bar_back_selector);
	}

	private void setListener() {
		mBtnJiukuaijiu.setOnClickListener(this);
		mBtnPinpaituan.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShangpinLeibie selectShangPin = mGoodsCategoryList
						.get(position);
				// Only entries with a non-empty name react to taps, so blank padding cells do
				// nothing.
				if(!TextUtils.isEmpty(selectShangPin.getName())){
					Log.i(TAG, " select shangpien leibie = " + selectShangPin.getTypename());
					// These are substring checks in order, so a typename that contains both
					// "chongzhi" and "all" opens the recharge screen.
					if (selectShangPin.getTypename().contains("chongzhi")) {
						Intent intent = new Intent(ShangPinfenleiActivity.this, ShoujichongzhiActivity.class);
						startActivity(intent);
					} else if (selectShangPin.getTypename().contains("all")){
						// Asks a broadcast receiver to show the home content, then closes this
						// screen.
						Intent it = new Intent(Constants.BROAD_SHOUYE);
						sendBroadcast(it);
						finish();
					} else {
						Intent intent = new Intent(ShangPinfenleiActivity.this,
								CategoryDetailActivity.class);
						intent.putExtra("title", selectShangPin.getName());
						intent.putExtra("type", selectShangPin.getTypename());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void initData() {
		DataUtils.getShangpinLiebie(mHandler);
	}

	@Override
	public void onClick(View v) {
		// Each shortcut sends its own broadcast and then finishes; the back button only finishes.
		switch (v.getId()) {
		case R.id.jiukuaijiu:
			Intent it = new Intent(Constants.BROAD_JIUKUAIJIU);
			sendBroadcast(it);
			finish();
			break;

		case R.id.pinpaituan:
			Intent it2 = new Intent(Constants.BROAD_PINPAITUAN);
			sendBroadcast(it2);
			finish();
			break;
		case R.id.btn_header_left:
			finish();
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the category list and what 2 means a network error; any other value
			// is ignored.
			if (msg.what == 0) {
				LinkedList<ShangpinLeibie> goodsTypeList = (LinkedList<ShangpinLeibie>) msg.obj;
				// A null list leaves the current contents unchanged.
				if (goodsTypeList != null) {
					mGoodsCategoryList.clear();
					mGoodsCategoryList.addAll(goodsTypeList);

					// pad with empty entries so the grid's last row of three is full
					if (mGoodsCategoryList.size() % 3 != 0) {
						// For example, 7 categories give 7 % 3 = 1, so 2 blank entries are added
						// to make 9.
						int tmp = mGoodsCategoryList.size() % 3;
						for (int i = 0; i < 3 - tmp; i++) {
							ShangpinLeibie sh = new ShangpinLeibie();
							mGoodsCategoryList.add(sh);
						}
					}

					// The adapter receives this same list object, so later edits to
					// mGoodsCategoryList affect the adapter's data too.
					mAdapter.setData(mGoodsCategoryList);
					mAdapter.notifyDataSetChanged();
				}
			}else if(2 == msg.what){
				Toast.makeText(ShangPinfenleiActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onPause() {
		// Analytics agents are paused before super.onPause and resumed after super.onResume.
		MobileProbe.onPause(this,null);
	    MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileProbe.onResume(this,null);
	    MobclickAgent.onResume(this);
	}

}
