/*
 * Shows the "nine" goods feed in a pull-to-refresh list and a pull-to-refresh grid that share one
 * goods list, one page counter and one result handler. initialView builds both views and their
 * adapters. initialData, the pull-down refresh and the last-item paging listeners each call
 * DataUtils.getGoodsList, and every response comes back through mHandlerForGoods, which appends
 * the page and pushes the same list into both adapters. Tapping an item opens BuyActivity with the
 * item's mobile URL plus the stored uid. The header button switches which of the two layouts is
 * visible, and a static timestamp makes onResume reload once the refresh interval has passed.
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
import android.util.DisplayMetrics;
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
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.adapter.JingXuanAdapter;
import com.android.manpianyi.adapter.JingXuanGridAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 九块九商品展示
 * 
 */
@SuppressLint("HandlerLeak")
public class JiukaijiuActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "JiukaijiuActivity";
	// 网络请求时间控制
	private static long mLastRequestTime = 0;

	// 标题
	private TextView titleTv;
	/**
	 * Header button that switches between list and grid; its background always shows the icon of
	 * the layout it will switch to.
	 */
	private Button displayBtn;
	// 返回键，管理控制键
	private Button backBtn;

	// 显示商品列表还是网格
	private LinearLayout jingXuanLvLl, jingXuanGvLl;

	// 精选商品列表
	private PullToRefreshListView jingXuanLv;
	// 精选商品网格
	private PullToRefreshGridView jingXuanGv;

	// 商品列表适配器
	private JingXuanAdapter jingXuanAdapter;
	// 商品网格适配器
	private JingXuanGridAdapter jingXuanGridAdapter;

	private LinearLayout loading;
	private RelativeLayout noNetRl;

	// 展示布局分区
	private boolean isGridShow = true;
	// 加载数据从第一页开始
	private int offset = 1;

	/**
	 * Single backing list for both adapters and both click handlers: a first-page load clears it
	 * and each later page is appended, so adapter positions index straight into it.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	/**
	 * Page count taken from arg1 of the last successful response; the last-item listeners stop
	 * requesting once offset passes it.
	 */
	private int mTotalPage = 1;
	private ImageFetcher imageFetcher;

	/**
	 * Device model and OS release joined with no separator, sent with every goods request.
	 */
	private String sys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jiukuaijiu);

		sys = Build.MODEL + Build.VERSION.RELEASE;
		// The image cache gives a quarter of the memory cache budget to "thumbs"; the one fetcher
		// is shared by both adapters, flushed in onPause and closed in onDestroy.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// initialView must run first, because initialData notifies adapters that initialView
		// creates and would hit null otherwise.
		initialView();
		initialData();
	}

	@Override
	protected void onResume() {
		// 距上一次网络请求超过刷新间隔则进行刷新数据
		long duration = System.currentTimeMillis() - mLastRequestTime;
		// onCreate has just stamped mLastRequestTime, so the first onResume normally skips this
		// reload; the field is static, so the interval is measured across every instance of this
		// screen.
		if (duration > Constants.FRESH_INTERVAL) {
			Log.i(TAG, "tab switch fresh data");
			initialData();
		}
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
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	/**
	 * Resets paging, empties both views at once so stale rows vanish before the reply, and asks
	 * for the first page with -1 instead of offset; the result lands in mHandlerForGoods.
	 */
	private void initialData() {
		// 请求第一页数据
		mLastRequestTime = System.currentTimeMillis();
		offset = 1;
		goodsList.clear();
		jingXuanAdapter.notifyDataSetChanged();
		jingXuanGridAdapter.notifyDataSetChanged();
		DataUtils.getGoodsList("nine", -1, -1, sys, mHandlerForGoods);
	}

	public void initialView() {
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.title_jiukuaijiu));
		// 加载中布局
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);
		// 无网络状态布局设置
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);

		displayBtn = (Button) findViewById(R.id.btn_header_right);
		displayBtn.setVisibility(View.GONE);
		displayBtn
				.setBackgroundResource(R.drawable.top_bar_zhanshi_lie_selector);
		displayBtn.setOnClickListener(this);

		jingXuanLvLl = (LinearLayout) findViewById(R.id.lv_jingxuan);
		jingXuanLv = (PullToRefreshListView) findViewById(R.id.lv_jingxuan_list);
		jingXuanLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新重新加载数据从第一页开始
				offset = 1;
				goodsList.clear();
				jingXuanAdapter.notifyDataSetChanged();
				mLastRequestTime = System.currentTimeMillis();
				DataUtils.getGoodsList("nine", offset, -1, sys,
						mHandlerForGoods);
			}
		});
		jingXuanLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// 判读下是否到达最后一页
				offset++;
				// offset is advanced before the check, so the last page keeps pushing it past the
				// total. With mTotalPage = 3 and offset = 3, the next trigger makes offset 4,
				// which is greater than 3, so the method returns without a request. The list and
				// the grid share this counter.
				if (offset > mTotalPage) {
					Log.i(TAG, "have reache last page");
					return;
				} else {
					mLastRequestTime = System.currentTimeMillis();
					DataUtils.getGoodsList("nine", offset, -1, sys,
							mHandlerForGoods);
				}
			}
		});
		jingXuanLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(JiukaijiuActivity.this,
								BuyActivity.class);
						i.putExtra("title", titleTv.getText().toString());
						// The pull-to-refresh list adds its own header row ahead of the data, so
						// list positions are one past goodsList indices; the grid handler below
						// uses position unchanged.
						i.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(
								position - 1).getIspg());
						// The stored uid is appended directly to the item's mobile URL, with no
						// separator added.
						i.putExtra(
								"mobileUrl",
								goodsList.get(position - 1).getMobileurl()
										+ SharedPreferencesUtils
												.getSharedPreferences("uid",
														JiukaijiuActivity.this));
						startActivity(i);
					}
				});
		jingXuanAdapter = new JingXuanAdapter(this, app);
		// 图片加载控件添加
		jingXuanAdapter.setImageFetcher(imageFetcher);
		jingXuanLv.getRefreshableView().setDividerHeight(0);
		jingXuanLv.setAdapter(jingXuanAdapter);

		jingXuanGvLl = (LinearLayout) findViewById(R.id.gv_jingxuan);
		jingXuanGv = (PullToRefreshGridView) findViewById(R.id.gv_jingxuan_grid);
		// The grid only refreshes by pulling from the top, so onPullUpToRefresh has nothing to do
		// and grid paging comes solely from the last-item listener.
		jingXuanGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		jingXuanGv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 刷新重新加载数据从第一页开始
						offset = 1;
						goodsList.clear();
						jingXuanGridAdapter.notifyDataSetChanged();
						mLastRequestTime = System.currentTimeMillis();
						DataUtils.getGoodsList("nine", offset, -1, sys,
								mHandlerForGoods);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						
					}
				});
		jingXuanGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// 判读下是否到达最后一页
				offset++;
				if (offset > mTotalPage) {
					Log.i(TAG, "have reache last page");
					return;
				} else {
					mLastRequestTime = System.currentTimeMillis();
					DataUtils.getGoodsList("nine", offset, -1, sys,
							mHandlerForGoods);
				}
			}
		});
		jingXuanGv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(JiukaijiuActivity.this,
								BuyActivity.class);
						i.putExtra("title", titleTv.getText().toString());
						i.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(
								position).getIspg());
						i.putExtra(
								"mobileUrl",
								goodsList
										.get(position).getMobileurl()
										+ SharedPreferencesUtils
												.getSharedPreferences("uid",
														JiukaijiuActivity.this));
						startActivity(i);
					}
				});
		jingXuanGridAdapter = new JingXuanGridAdapter(this, app);
		// 图片加载控件添加
		jingXuanGridAdapter.setImageFetcher(imageFetcher);
		jingXuanGv.setAdapter(jingXuanGridAdapter);
	}

	/**
	 * Created on the UI thread, so it runs there. what 0 means success, with a LinkedList of goods
	 * in obj and the total page count in arg1; what 2 means a network failure. The loading view is
	 * hidden for any message.
	 */
	private Handler mHandlerForGoods = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 0) {
				LinkedList<Goods> list = (LinkedList<Goods>) msg.obj;
				if (null != list) {
					mTotalPage = msg.arg1;
					Log.i(TAG, "total page  = " + mTotalPage);
					goodsList.addAll(list);
					// Favorite marks are recomputed over the whole accumulated list, not just the
					// new page, each time a page arrives.
					processFavoriteData(app.getSrcFavoriteList(), goodsList);
					jingXuanAdapter.setData(goodsList);
					jingXuanAdapter.notifyDataSetChanged();
					
					jingXuanGridAdapter.setData(goodsList);
					jingXuanGridAdapter.notifyDataSetChanged();
					
					// The pull indicators are reset only when a list came back; a success message
					// with a null obj still shows both views but leaves them in the refreshing
					// state.
					jingXuanLv.onRefreshComplete();
					jingXuanGv.onRefreshComplete();
				}
				jingXuanLv.setVisibility(View.VISIBLE);
				jingXuanGv.setVisibility(View.VISIBLE);
				noNetRl.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				// On failure both feeds are hidden behind the no-network layout, whose retry
				// button calls initialData through onClick.
				noNetRl.setVisibility(View.VISIBLE);
				// 如果是网络问题那么就失败之后就直接显示失败界面
				jingXuanLv.setVisibility(View.GONE);
				jingXuanGv.setVisibility(View.GONE);
			}
		};
	};
	private long backTime;

	@Override
	public void onBackPressed() {
		// Exit takes two presses within 3000 ms, and backTime is updated on every press. A press
		// at 0 ms shows the hint and one at 2000 ms finishes; presses at 0 ms and 4000 ms each
		// show the hint.
		if (System.currentTimeMillis() - backTime < 3000) {
			finish();
		} else {
			Toast.makeText(JiukaijiuActivity.this, R.string.exist_hint,
					Toast.LENGTH_SHORT).show();
		}
		backTime = System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry_net:
			// 重试，需要刷新数据
			initialData();
			break;
		case R.id.btn_header_right:
			// isGridShow starts true, so the first tap shows the list and the tap after that
			// brings the grid back.
			if (isGridShow) {
				isGridShow = false;
				displayBtn
						.setBackgroundResource(R.drawable.top_bar_zhanshi_grid_selector);

				jingXuanLvLl.setVisibility(View.VISIBLE);
				jingXuanGvLl.setVisibility(View.GONE);
			} else {
				isGridShow = true;
				displayBtn
						.setBackgroundResource(R.drawable.top_bar_zhanshi_lie_selector);
				jingXuanLvLl.setVisibility(View.GONE);
				jingXuanGvLl.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	
    private void showDialog(final int type,final int position){
        MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
        customBuilder
                .setTitle("温馨提示")
                .setMessage("登录获得返利积分")
                .setNegativeButton("我知道了",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent i = new Intent(JiukaijiuActivity.this,BuyActivity.class);
                                i.putExtra("title", titleTv.getText().toString());
                                if(1 == type){
                                    i.putExtra("mobileUrl",goodsList.get(position-1).getMobileurl());
                                }
                                else{
                                    i.putExtra("mobileUrl",goodsList.get(position).getMobileurl());
                                }
                                startActivity(i);
                                
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("马上登录",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            	Intent i = new Intent(JiukaijiuActivity.this,LoginActivity.class);
                            	i.putExtra("flag", "jingpin");
                            	i.putExtra("title", titleTv.getText().toString());
                            	
                            	if(1 == type){  
                            	    i.putExtra("mobileUrl",goodsList.get(position-1).getMobileurl()+"&u="+SharedPreferencesUtils.getSharedPreferences("uid", JiukaijiuActivity.this));
                            	    i.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position-1).getIspg());
                            	}
                            	else{
                            	    i.putExtra("mobileUrl",goodsList.get(position).getMobileurl()+"&u="+SharedPreferencesUtils.getSharedPreferences("uid", JiukaijiuActivity.this));
                            	    i.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position).getIspg());
                            	}
                            	
                                startActivity(i);
                                
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = customBuilder.create();
        dialog.show();
    }

}
