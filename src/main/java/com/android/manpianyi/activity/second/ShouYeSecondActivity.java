/*
 * Runs the home screen. It shows a pull-to-refresh goods list under a header that holds a banner
 * image and category buttons, plus sign-in and category buttons in the top bar. Each request goes
 * through DataUtils with a Handler, and the reply arrives on the main thread. Goods replies append
 * to goodsList and are passed to the adapter. Focus replies replace focusList and then ask
 * handlerPlay to load the banner. The fields offset and mTotalPage drive paging, and the static
 * mLastRequestTime decides whether onResume reloads. initialView must run before initialData,
 * because initialData uses the adapter that initialView creates.
 */
package com.android.manpianyi.activity.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.adapter.second.JingXuanListViewAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.Focus;
import com.android.manpianyi.model.second.Sign;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.FavoriteUtil;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class ShouYeSecondActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "ShouYeActivity";
	private final static String QIANDAO="qiandao";
	private final static String BROWSE="browse";
	private PullToRefreshListView jingXuanListView;
	private JingXuanListViewAdapter jingXuanListAdapter;
	private LinearLayout loading;
	private RelativeLayout noNetRl;
	private TextView titleTv;
	/**
	 * Time of the previous back press, in milliseconds; onBackPressed compares against it and then
	 * overwrites it on every press.
	 */
	private long backTime;
	/**
	 * Page number of the most recent goods request; every full reload and pull-to-refresh resets
	 * it to 1.
	 */
	private int offset = 1;
	private String sys;
	private View headView;
	private ImageView mImageSwitchBaner;
	private Button mBtnFuzhuang;
	private Button mBtnJiaju;
	private Button mBtnXiebao;
	private Button mBtnMore;
	private Button mBtnJingpinyugao;
	private Button mBtnSaomiao;
	private Button mBtnShoujichongzhi;
	private Button mBtnShake;
	private Button displayBtn;
	private Button backBtn;
	/**
	 * Cleared when the sign-status reply succeeds.
	 */
	private ArrayList<String> dateList=new ArrayList<String>();
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private ArrayList<Focus> focusList = new ArrayList<Focus>();
	/**
	 * Total page count taken from arg1 of the last successful goods reply; it stops the last-item
	 * listener from requesting pages past the end.
	 */
	private int mTotalPage = 1;
	private ImageFetcher imageFetcher;
	
	/**
	 * Static, so the value is shared by every instance and outlives this activity while the
	 * process lives; it is stamped by every goods request path.
	 */
	private static long mLastRequestTime = 0;
	private static int index = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForQianDao = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dateList.clear();
			}
		}
		;
	};
	/**
	 * Goods reply handler. For every reply it hides the loading panel and stops the refresh
	 * spinner first. what 0 carries a LinkedList in obj and the total page count in arg1; what 2
	 * shows the no-network panel instead of the list.
	 */
	private Handler mHandlerForGoods = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			jingXuanListView.onRefreshComplete();
			if (msg.what == 0) {
			     LinkedList<Goods> goods = (LinkedList<Goods>) msg.obj;
			     if (null != goods) {
			    	mTotalPage = msg.arg1;
					Log.i(TAG, "shouye  total page  = " + mTotalPage);
					// Pages accumulate here; reload paths clear goodsList before requesting page
					// 1, so the first page is not appended twice.
					goodsList.addAll(goods);
					processFavoriteData(app.getSrcFavoriteList(), goodsList);
					
					// Favorite flags are recomputed over the whole accumulated list, so goods from
					// earlier pages are marked as well.
					FavoriteUtil.setFavoriteFlag(app.getSrcFavoriteList(), goodsList);
					jingXuanListAdapter.setData(goodsList);
					jingXuanListAdapter.notifyDataSetChanged();
				}
			     jingXuanListView.setVisibility(View.VISIBLE);
			     noNetRl.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				noNetRl.setVisibility(View.VISIBLE);
				jingXuanListView.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * Each focus reply replaces the banners. Only the first entry is displayed and clicked, so a
	 * reload shows the first one of the latest reply.
	 */
	Handler handlerForFocus=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				LinkedList<Focus> list= (LinkedList<Focus>) msg.obj;
				 if (null != list) {
					 focusList.clear();
					 focusList.addAll(list);
					 handlerPlay.sendEmptyMessage(0);
				 }
			}
		};
	};
	Handler handlerPlay=new Handler(){
		public void handleMessage(Message msg) {
			if(mImageSwitchBaner == null || focusList.size() != 0) {
			   // Only the images1 URL of the first focus entry is fetched into the header banner.
			   imageFetcher.loadImage(focusList.get(0).getImages1(), mImageSwitchBaner, null);
			}
		};
	};
	/**
	 * Receives the reply to everydaySign. The value "yes" shows the pressed background and
	 * disables the sign button; any other value restores the selector and re-enables it. Failures
	 * are only logged.
	 */
	Handler handerForSignInfo=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				Sign sign=(Sign) msg.obj;
				if("yes".equals(sign.getIsqiandao())){
					displayBtn.setBackgroundResource(R.drawable.qiandaobutton_press);
					displayBtn.setEnabled(false);
				} else{
					displayBtn.setBackgroundResource(R.drawable.top_bar_sign_selector);
					displayBtn.setEnabled(true);
				}
			}else{
			  Log.e(TAG, "\u83b7\u53d6\u7b7e\u5230\u4fe1\u606f\u5931\u8d25");
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shouye_second);

		// The same ImageFetcher, backed by this "thumbs" cache, is handed to the list adapter in
		// initialView, so banner and list images share one cache.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(ShouYeSecondActivity.this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of mem class
		
		imageFetcher = new ImageFetcher(ShouYeSecondActivity.this, 0);
        imageFetcher.addImageCache(null, cacheParams);
		
		// Device model followed by the Android release, sent with every goods request.
		sys = Build.MODEL + Build.VERSION.RELEASE;
        initialView();
        initialData();
	}


	@Override
	protected void onResume() {
		//查询签到状态
		if(0==goodsList.size()||true){
			// A stored uid triggers a sign-status query; without one, the left header button is
			// made visible.
			if(!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", this))){
				DataUtils.isQianDao(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("uid", this)), mHandlerForQianDao);
			}else{
				backBtn.setVisibility(View.VISIBLE);
			}	
		}
		//获取每日签到信息
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		if (!TextUtils.isEmpty(uid)) {
			DataUtils.everydaySign(BROWSE, uid, handerForSignInfo);
		}
		
		// onCreate has just stamped mLastRequestTime through initialData, so the first resume
		// normally skips the reload. For example, with a 10-minute interval, returning after 3
		// minutes keeps the list, and returning after 12 minutes reloads it.
		final long diff = System.currentTimeMillis() - mLastRequestTime;
		if (diff > Constants.FRESH_INTERVAL) {
			Log.i(TAG, "tab switch fresh data");
			initialData();
		}
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Two presses less than 3000 ms apart close the activity. For example, presses at 0 ms and
		// 2500 ms finish it, while presses at 0 ms and 3500 ms show the hint toast again.
		if (System.currentTimeMillis() - backTime < 3000) {
			finish();
		} else {
			Toast.makeText(this, R.string.exist_hint, Toast.LENGTH_SHORT)
					.show();
		}
		backTime = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
        // Flushing on each pause writes pending cache entries before the activity may be killed.
        if (imageFetcher != null) {
            imageFetcher.flushCache();
        }
        MobileProbe.onPause(this, null);
        MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the adapter's focus playback, then closes the image cache, which must not be used
		// after this point.
		jingXuanListAdapter.stopFocusPlay();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	/**
	 * Full reload: it resets paging, empties the list, and requests both the focus images and the
	 * first goods page. This goods request passes -1 as the page argument, whereas the
	 * pull-to-refresh path passes offset, which is 1.
	 */
	private void initialData() {
		mLastRequestTime = System.currentTimeMillis();
		// 重新加载从第一页开始，先清空已有商品
		offset = 1;
		goodsList.clear();
		jingXuanListAdapter.notifyDataSetChanged();
		DataUtils.getFocusImage(handlerForFocus);
		Log.i(TAG, "system info = " + sys);
		DataUtils.getGoodsList("index", -1, -1, sys, mHandlerForGoods);
	}
	public void initialView() {
		// The header is inflated without a parent and is added to the ListView below, before the
		// adapter is set.
		headView = LayoutInflater.from(this).inflate(
				R.layout.activity_shouye_head, null);
		mImageSwitchBaner = (ImageView) headView.findViewById(R.id.imageSwitcher_board);
		mBtnFuzhuang = (Button) headView.findViewById(R.id.button_fuzhuang);
		mBtnJiaju = (Button) headView.findViewById(R.id.button_jiaju);
		mBtnXiebao = (Button) headView.findViewById(R.id.button_xiebao);
		mBtnMore = (Button) headView.findViewById(R.id.button_more);
		
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setVisibility(View.GONE);
		ImageView imageTitle=(ImageView) findViewById(R.id.imageView_title);
		imageTitle.setVisibility(View.VISIBLE);
		imageTitle.setBackgroundResource(R.drawable.shouye_title);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		
		displayBtn = (Button) findViewById(R.id.btn_header_right);
		// Hidden at start; the sign-info handler changes only its background and enabled state.
		displayBtn.setVisibility(View.GONE);
		displayBtn.setBackgroundResource(R.drawable.top_bar_sign_selector);
		displayBtn.setOnClickListener(this);
		
		backBtn=(Button)findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_feilei_selector);
		backBtn.setTextSize(14);
		backBtn.setOnClickListener(this);
		
		mImageSwitchBaner.setOnClickListener(this);

		jingXuanListView = (PullToRefreshListView) findViewById(R.id.lv_jingxuan_list);
		ListView listView = jingXuanListView.getRefreshableView();
		// The header is added before setAdapter, so list positions count it as row 0.
		listView.addHeaderView(headView);
		jingXuanListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh reloads only goods from page 1; the focus banner is left as it
				// is.
				offset = 1;
				goodsList.clear();
				jingXuanListAdapter.notifyDataSetChanged();
				mLastRequestTime = System.currentTimeMillis();
				DataUtils.getGoodsList("index", offset, -1, sys,
						mHandlerForGoods);
			}
		});
		jingXuanListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// offset is incremented before the bound check. For example, with mTotalPage 3 and
				// offset 3, offset becomes 4, only a log is written, and no request is made. Later
				// calls keep raising offset until a reload resets it.
				offset++;
				if (offset > mTotalPage) {
					Log.i(TAG, "have reache final page");
				} else {
					mLastRequestTime = System.currentTimeMillis();
					DataUtils.getGoodsList("index", offset, -1, sys, mHandlerForGoods);
				}
			}
		});
		jingXuanListAdapter = new JingXuanListViewAdapter(this, app);
		jingXuanListAdapter.setImageFetcher(imageFetcher);
		jingXuanListView.setAdapter(jingXuanListAdapter);		
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the id of the clicked view; ids that are not listed are ignored.
		switch (v.getId()) {
		case R.id.imageSwitcher_board:
			// 焦点图尚未加载时不处理点击
			if (focusList.isEmpty()) {
				break;
			}
			Focus focus = focusList.get(0);
			Log.i(TAG, "focus url = " + focus.getData() + "   type = "
					+ focus.getType());
			// Focus type "2" requires login. Without a stored uid it opens LoginActivity with flag
			// "newperson"; otherwise it opens NewPersonPrize with the focus data as the URL. All
			// other types open the data in WebActivity.
			if("2".equals(focus.getType())){
				if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", this))) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("flag", "newperson");
					startActivity(intent);
				} else {
					Intent in = new Intent(this, NewPersonPrize.class);
					in.putExtra("title", "ceshi");
					in.putExtra("url", focus.getData());
					startActivity(in);
				}
			} else {
				Intent in = new Intent(this, WebActivity.class);
					in.putExtra("title", "\u5546\u54c1");
				Log.e(TAG, "\u9996\u9875\u56fe\u7684\u5730\u5740"+focus.getData());
				in.putExtra("url", focus.getData());
				startActivity(in);
			}			
			break;
		case R.id.button_fuzhuang:
			// Each of the three category buttons opens CategoryDetailActivity with a display title
			// and a category key in "type".
			Intent intentFuzhuang = new Intent(ShouYeSecondActivity.this, CategoryDetailActivity.class);
			intentFuzhuang.putExtra("title", "\u5973\u88c5");
			intentFuzhuang.putExtra("type", "nvzhuang");
		    startActivity(intentFuzhuang);
			break;
		case R.id.button_jiaju:
			Intent intentJiaju = new Intent(ShouYeSecondActivity.this, CategoryDetailActivity.class);
			intentJiaju.putExtra("title", "\u7537\u88c5");
			intentJiaju.putExtra("type", "nanzhuang");
			startActivity(intentJiaju);
			break;
		case R.id.button_xiebao:
			Intent intentXiebao = new Intent(ShouYeSecondActivity.this, CategoryDetailActivity.class);
			intentXiebao.putExtra("title", "\u5316\u5986\u54c1");
			intentXiebao.putExtra("type", "huazhuangpin");
			startActivity(intentXiebao);
			break;
		case R.id.button_more:
			// Both this button and the left header button open the category list screen.
			Intent intentMore = new Intent(ShouYeSecondActivity.this, ShangPinfenleiActivity.class);
			startActivity(intentMore);
			break;
		
		case R.id.btn_header_left:
			Intent intentFenlei = new Intent(ShouYeSecondActivity.this, ShangPinfenleiActivity.class);
			startActivity(intentFenlei);
			break;
		case R.id.btn_retry_net:
			// Retry repeats the full reload, including the focus images.
			initialData();
			break;
		default:
			break;
		}
	}

	/**
	 * With type 1, position counts the list header row, so 1 is subtracted to index goodsList. For
	 * example, position 3 selects goodsList.get(2).
	 */
	private void showDialog(final int type, final int position) {
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(ShouYeSecondActivity.this);
		customBuilder
		  	.setTitle("\u6e29\u99a8\u63d0\u793a")
		  	.setMessage("\u767b\u5f55\u83b7\u5f97\u8fd4\u5229\u79ef\u5206")
			.setNegativeButton("\u6211\u77e5\u9053\u4e86",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// Choosing the negative button skips login and opens BuyActivity directly with
					// the item's mobile URL.
					Intent intent = new Intent(ShouYeSecondActivity.this, BuyActivity.class);
					intent.putExtra("title", titleTv.getText().toString());
					if (1 == type) {
						intent.putExtra("mobileUrl", goodsList.get(position - 1).getMobileurl());
					} else {
						intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl());
					}
					startActivity(intent);
					dialog.dismiss();
				}
			})
			.setPositiveButton("\u9a6c\u4e0a\u767b\u5f55",
			new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					// Choosing the positive button goes to LoginActivity, appends the stored uid
					// to the item URL as "&u=", and passes the item's ispg value under
					// PRICE_HINT_TAG.
					Intent intent = new Intent(ShouYeSecondActivity.this, LoginActivity.class);
					intent.putExtra("flag", "jingpin");	
					intent.putExtra("title", titleTv.getText().toString());
					if (1 == type) {
						intent.putExtra("mobileUrl", goodsList.get(position - 1).getMobileurl() + "&u=" + SharedPreferencesUtils.getSharedPreferences("uid", ShouYeSecondActivity.this));
						intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position - 1).getIspg());
					} else {
						intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl() + "&u=" + SharedPreferencesUtils.getSharedPreferences("uid", ShouYeSecondActivity.this));
						intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position).getIspg());
					}
					startActivity(intent);
					dialog.dismiss();
				}
			});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}

}
