/*
 * Home screen that shows a rotating banner, a pull-to-refresh grid of goods loaded one page at a
 * time, and buttons that open category, sign-in and other screens. Each request goes through
 * DataUtils with a Handler. The Handler replies update the shared goodsList and focusList and the
 * views built in initialView. initialView must run before initialData, because initialData
 * refreshes the grid adapter. The paging state (offset, mTotalPage) and the static
 * mLastRequestTime decide when more goods are fetched or the whole screen is reloaded on resume.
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
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.adapter.JingXuanGridAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class ShouYeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created in initialView and given goodsList itself through setData, so clearing or appending
	 * to goodsList changes what it shows after notifyDataSetChanged.
	 */
	private JingXuanGridAdapter jingXuanGridAdapter;

	private TextView titleTv;
	private PullToRefreshGridView jingXuanGv;
	private Button displayBtn;
	private Button backBtn;
	private Button mBtnFuzhuang;
	private Button mBtnXiebao;
	private Button mBtnJiaju;
	private Button mBtnMore;
	private ImageView mImageSwitchBaner;
	private RelativeLayout noNetRl;
	// device model + OS release, sent with goods requests
	private String sys;
	/**
	 * One-based number of the last goods page requested; a reload resets it to 1 and reaching the
	 * last grid item raises it by one.
	 */
	private int offset = 1;
	/**
	 * Only cleared, when the sign-in check replies with code 0; nothing in this class adds to it.
	 */
	private ArrayList<String> dateList = new ArrayList<String>();
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private ArrayList<Focus> focusList = new ArrayList<Focus>();

	private LinearLayout loading;
	private static final String QIANDAO = "qiandao";
	// sign type used for the daily browse sign-in
	private static final String BROWSE = "browse";
	private Button mBtnShake;
	private Button mBtnShoujichongzhi;
	private Button mBtnJingpinyugao;
	private Button mBtnSaomiao;

	/**
	 * Page count from the last successful goods reply (msg.arg1), used as the upper bound for
	 * paging; for example with 3 pages, offset 3 is fetched and offset 4 is not.
	 */
	private int mTotalPage = 1;
	/**
	 * Time of the previous back press, compared against the next one to allow exit.
	 */
	private long backTime;

	private static final String TAG = "ShouYeActivity";
	/**
	 * Static, so the value is shared by every instance and outlives a recreated activity in the
	 * same process; each goods request, whether reload, pull-down or next page, updates it.
	 */
	private static long mLastRequestTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shouye);

		// One image cache in a "thumbs" folder, with up to a quarter of the memory cache budget,
		// feeds both the grid adapter and the banner.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache
		// The fetcher must exist before initialView, which hands it to the grid adapter.
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		sys = Build.MODEL + Build.VERSION.RELEASE;
		// Views first: initialData calls notifyDataSetChanged on the adapter that initialView
		// creates.
		initialView();
		initialData();

	}

	@Override
	protected void onResume() {

		// The stored uid is parsed as an int for the sign-in check, so it is expected to hold
		// digits whenever it is non-empty.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"uid", ShouYeActivity.this))) {
			DataUtils.isQianDao(
					Integer.parseInt(SharedPreferencesUtils
							.getSharedPreferences("uid", ShouYeActivity.this)),
					mHandlerForQianDao);
		} else {
			backBtn.setVisibility(View.VISIBLE);
		}

		String uid = SharedPreferencesUtils.getSharedPreferences("uid",
				ShouYeActivity.this);
		if (!TextUtils.isEmpty(uid)) {
			// Each resume of a logged-in user records a browse sign; the reply updates the sign
			// button through handerForSignInfo.
			DataUtils.everydaySign(BROWSE, uid, handerForSignInfo);
		}

		// reload data when the last request is older than the refresh interval
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - mLastRequestTime;
		// Right after onCreate, initialData has just set mLastRequestTime, so the first resume
		// reloads only if the interval has already passed.
		if (timeInterval > Constants.FRESH_INTERVAL) {
			Log.i(TAG, "tab switch fresh data");
			initialData();
		}

		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Two presses 2000 ms apart close the screen; presses 3500 ms apart show the hint again,
		// since backTime is updated after every press.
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
		if (imageFetcher != null) {
			// Writes pending cache entries while the screen is in the background.
			imageFetcher.flushCache();
		}
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner rotation, which would otherwise keep this screen alive.
		handlerPlay.removeCallbacksAndMessages(null);
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForQianDao = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			// Code 0 clears dateList; any other code leaves the screen's state unchanged.
			if (msg.what == 0) {
				dateList.clear();

			} else {
				int i = msg.what;
			}
		};
	};
	private Handler mHandlerForGoods = new Handler() {
		public void handleMessage(Message msg) {
			// Both the loading panel and the pull-refresh spinner are ended for every reply,
			// success or failure.
			loading.setVisibility(View.GONE);
			jingXuanGv.onRefreshComplete();

			// Code 0 carries the page count in arg1 and a LinkedList of goods in obj; code 2
			// switches to the no-network panel; other codes only end the loading state.
			if (msg.what == 0) {
				if (msg.obj != null) {
					mTotalPage = msg.arg1;
					Log.i(TAG, "shouye  total page  = " + mTotalPage);

					// Pages are appended to the existing list, so every reload from the first page
					// (pull-down, onResume, retry) clears goodsList before requesting.
					goodsList.addAll((LinkedList<Goods>) msg.obj);
					// Favorite marks are applied against the app's favorite list to the whole
					// accumulated list, not just the new page, before the adapter gets it.
					processFavoriteData(app.getSrcFavoriteList(), goodsList);

					FavoriteUtil.setFavoriteFlag(app.getSrcFavoriteList(),
							goodsList);
					jingXuanGridAdapter.setData(goodsList);
					jingXuanGridAdapter.notifyDataSetChanged();
				}

				jingXuanGv.setVisibility(View.VISIBLE);
				noNetRl.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				noNetRl.setVisibility(View.VISIBLE);
				jingXuanGv.setVisibility(View.GONE);
			}

		};
	};

	// banner images
	Handler handlerForFocus = new Handler() {
		public void handleMessage(Message msg) {
			// Only a successful reply with data touches the banners; failures keep the current
			// ones rotating.
			if (msg.what == 0) {
				if (msg.obj != null) {
					// A reload replaces the banners and restarts the one rotation chain; with no
					// banners there is nothing to rotate.
					focusList.clear();
					focusList.addAll((LinkedList<Focus>) msg.obj);
					handlerPlay.removeCallbacksAndMessages(null);
					if (!focusList.isEmpty()) {
						handlerPlay.sendEmptyMessage(0);
					}
				}
			}
		};
	};

	/**
	 * Static counter of banners shown, used by the rotation and the banner click. A reload does
	 * not reset it, so with 3 new banners and index 7 the next one shown is 7 % 3 = 1.
	 */
	private static int index = 0;
	private ImageFetcher imageFetcher;

	// shows the next banner image every 3 seconds
	Handler handlerPlay = new Handler() {
		public void handleMessage(Message msg) {
			// total is never zero here, because handlerForFocus only starts the chain when
			// focusList has items.
			int total = focusList.size();
			imageFetcher.loadImage(focusList.get(index % total).getImages1(),
					mImageSwitchBaner, null);
			index++;
			// The message code is just the counter and is not read; each message schedules exactly
			// one more, so a single chain runs until removeCallbacksAndMessages is called.
			handlerPlay.sendEmptyMessageDelayed(index, 3000);

		};
	};

	/**
	 * Updates the sign-in button from the daily sign info.
	 */
	Handler handerForSignInfo = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				// A "yes" reply means today's sign-in is done, so the button shows its pressed
				// image and is disabled. Any other value, including null, re-enables it.
				if ("yes".equals(((Sign) msg.obj).getIsqiandao())) {

					displayBtn
							.setBackgroundResource(R.drawable.qiandaobutton_press);
					displayBtn.setEnabled(false);

				} else {
					displayBtn
							.setBackgroundResource(R.drawable.top_bar_sign_selector);
					displayBtn.setEnabled(true);

				}

			} else {
				// A failed sign-info request is only logged, and the button keeps its current
				// look.
				Log.e(TAG, "\u83b7\u53d6\u7b7e\u5230\u4fe1\u606f\u5931\u8d25");

			}

		};
	};

	private void initialData() {
		// Stamped before the requests go out, so the onResume interval counts from the request,
		// not from its reply.
		mLastRequestTime = System.currentTimeMillis();
		// A reload starts again from page 1, so the goods shown are dropped first.
		offset = 1;
		goodsList.clear();
		jingXuanGridAdapter.notifyDataSetChanged();
		// Banners and goods are requested independently, and their replies may arrive in either
		// order.
		DataUtils.getFocusImage(handlerForFocus);
		Log.i(TAG, "system info = " + sys);
		// The initial load passes -1 as the page rather than an explicit offset.
		DataUtils.getGoodsList("index", -1, -1, sys,
				mHandlerForGoods);
	}

	@SuppressWarnings("deprecation")
	public void initialView() {
		// The text title is hidden in favour of an image, but its text is still passed as "title"
		// when opening BuyActivity.
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setVisibility(View.GONE);

		ImageView imageTitle = (ImageView) findViewById(R.id.imageView_title);
		imageTitle.setVisibility(View.VISIBLE);
		imageTitle.setBackgroundResource(R.drawable.shouye_title);

		loading = (LinearLayout) findViewById(R.id.ll_loading);

		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);

		displayBtn = (Button) findViewById(R.id.btn_header_right);
		displayBtn.setVisibility(View.VISIBLE);
		displayBtn
				.setBackgroundResource(R.drawable.top_bar_sign_selector);
		displayBtn.setOnClickListener(this);

		backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_feilei_selector);
		backBtn.setTextSize(14.0f);
		backBtn.setOnClickListener(this);

		mBtnFuzhuang = (Button) findViewById(R.id.button_fuzhuang);
		mBtnXiebao = (Button) findViewById(R.id.button_xiebao);
		mBtnJiaju = (Button) findViewById(R.id.button_jiaju);
		mBtnMore = (Button) findViewById(R.id.button_more);
		mBtnShake = (Button) findViewById(R.id.button1_1);
		mBtnShoujichongzhi = (Button) findViewById(R.id.button1_2);
		mBtnJingpinyugao = (Button) findViewById(R.id.button1_3);
		mBtnSaomiao = (Button) findViewById(R.id.button1_4);
		mBtnShake.setOnClickListener(this);
		mBtnShoujichongzhi.setOnClickListener(this);
		mBtnJingpinyugao.setOnClickListener(this);
		mBtnSaomiao.setOnClickListener(this);
		mBtnFuzhuang.setOnClickListener(this);
		mBtnXiebao.setOnClickListener(this);
		mBtnJiaju.setOnClickListener(this);
		mBtnMore.setOnClickListener(this);

		jingXuanGv = (PullToRefreshGridView) findViewById(R.id.gv_jingxuan_grid);
		// Only pull-down is enabled, which is why onPullUpToRefresh is empty; further pages come
		// from the last-item listener.
		jingXuanGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		jingXuanGv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Same reset as initialData, but only the goods list is reloaded, starting
						// explicitly from page 1; the banners are not requested again.
						offset = 1;
						goodsList.clear();
						jingXuanGridAdapter.notifyDataSetChanged();
						mLastRequestTime = System.currentTimeMillis();
						DataUtils.getGoodsList("index", offset,
								-1, sys, ShouYeActivity.this.mHandlerForGoods);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});
		jingXuanGv
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The offset grows before the check, so after the last page it keeps
						// rising on each scroll to the end until a reload sets it back to 1.
						offset += 1;

						if (offset > mTotalPage) {
							Log.i(TAG, "have reache final page");
						} else {
							mLastRequestTime = System.currentTimeMillis();
							DataUtils.getGoodsList("index",
									offset, -1, sys,
									ShouYeActivity.this.mHandlerForGoods);
						}

					}
				});

		jingXuanGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes goodsList directly, the same list the adapter displays; the
				// stored uid is appended as-is to the goods mobile URL.
				Intent intent = new Intent(ShouYeActivity.this,
						BuyActivity.class);
				intent.putExtra("title",
						titleTv.getText()
								.toString());
				intent.putExtra(
						Constants.PRICE_HINT_TAG,
						goodsList
								.get(position).getIspg());
				intent.putExtra(
						"mobileUrl",
						goodsList.get(position).getMobileurl()
								+ SharedPreferencesUtils.getSharedPreferences("uid", ShouYeActivity.this));
				startActivity(intent);
			}
		});

		jingXuanGridAdapter = new JingXuanGridAdapter(ShouYeActivity.this, app);
		jingXuanGridAdapter.setImageFetcher(imageFetcher);
		jingXuanGv.setAdapter(jingXuanGridAdapter);

		mImageSwitchBaner = (ImageView) findViewById(R.id.imageSwitcher_board);
		mImageSwitchBaner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// banner data not loaded yet
				if (focusList.isEmpty()) {
					return;
				}
				// Picks the banner with the same index modulo count that the rotation uses.
				Focus focus = focusList.get(index % focusList.size());
				Log.i(TAG, "focus url = " + focus.getData() + "   type = "
						+ focus.getType());

				// Type "2" banners need a login: without a uid the login screen opens with flag
				// "newperson", otherwise the banner URL opens in NewPersonPrize. Every other type
				// opens the URL in WebActivity.
				if ("2".equals(focus.getType())) {
					if (TextUtils.isEmpty(SharedPreferencesUtils
							.getSharedPreferences("uid", ShouYeActivity.this))) {

						Intent intent = new Intent(ShouYeActivity.this,
								LoginActivity.class);
						intent.putExtra("flag", "newperson");
						startActivity(intent);

					} else {
						Intent in = new Intent(ShouYeActivity.this,
								NewPersonPrize.class);
						in.putExtra("title", "ceshi");
						in.putExtra("url", focus.getData());
						startActivity(in);
					}

				} else {
					Intent in = new Intent(ShouYeActivity.this,
							WebActivity.class);
					in.putExtra("title", "\u5546\u54c1");

					in.putExtra("url", focus.getData());
					startActivity(in);
				}

			}
		});

		// Placeholder shown until the rotation loads the first banner image.
		mImageSwitchBaner.setImageResource(R.drawable.test);

	}

	@Override
	public void onClick(View v) {
		// The three category buttons open CategoryDetailActivity with a type key. "More" and the
		// left header button both open the full category list.
		switch (v.getId()) {

		case R.id.button_fuzhuang:
			Intent intentFuzhuang = new Intent(ShouYeActivity.this,
					CategoryDetailActivity.class);
			intentFuzhuang.putExtra("title", "\u670d\u88c5");
			intentFuzhuang.putExtra("type", "fuzhuang");
			startActivity(intentFuzhuang);

			break;
		case R.id.button_jiaju:
			Intent intentJiaju = new Intent(ShouYeActivity.this,
					CategoryDetailActivity.class);
			intentJiaju.putExtra("title", "\u5bb6\u5c45");
			intentJiaju.putExtra("type", "jiaju");
			startActivity(intentJiaju);

			break;
		case R.id.button_xiebao:
			Intent intentXiebao = new Intent(ShouYeActivity.this,
					CategoryDetailActivity.class);
			intentXiebao.putExtra("title", "\u978b\u5305");
			intentXiebao.putExtra("type", "xiebao");
			startActivity(intentXiebao);
			break;
		case R.id.button_more:
			Intent intentMore = new Intent(ShouYeActivity.this, ShangPinfenleiActivity.class);
			startActivity(intentMore);
			break;
		case R.id.btn_header_left:
			Intent intentFenlei = new Intent(ShouYeActivity.this, ShangPinfenleiActivity.class);
			startActivity(intentFenlei);
			break;
		case R.id.btn_header_right:
			// Signing in needs a stored uid; without one the login screen opens with flag
			// "meiriqiandao". The reply goes to the same handler that updates the button.
			String signUid = SharedPreferencesUtils.getSharedPreferences("uid", ShouYeActivity.this);
			if (TextUtils.isEmpty(signUid)) {
				Intent intentLogin = new Intent(ShouYeActivity.this, LoginActivity.class);
				intentLogin.putExtra("flag", "meiriqiandao");
				startActivity(intentLogin);
			} else {
				DataUtils.everydaySign(QIANDAO, signUid, handerForSignInfo);
			}
			break;
		case R.id.button1_1:
			// The shake screen also needs a login; the login screen gets flag "yaoyiyao".
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"uid", ShouYeActivity.this))) {
				Intent intentLogin = new Intent(ShouYeActivity.this, LoginActivity.class);
				intentLogin.putExtra("flag", "yaoyiyao");
				startActivity(intentLogin);
			} else {
				startActivity(new Intent(ShouYeActivity.this, YaoyiyaoActivity.class));
			}
			break;
		case R.id.button1_2:
			startActivity(new Intent(ShouYeActivity.this, ShoujichongzhiActivity.class));
			break;
		case R.id.button1_3:
			startActivity(new Intent(ShouYeActivity.this, MingriyugaoActivity.class));
			break;
		case R.id.button1_4:
			startActivity(new Intent(ShouYeActivity.this, MipcaActivityCapture.class));
			break;
		case R.id.btn_retry_net:
			// Retry runs the full reload, banners included, after the no-network panel was shown.
			initialData();
			break;
		}
	}

	/**
	 * Asks whether to log in before buying the goods item at position; type 1 means position is
	 * one past the list index, so position - 1 is used. "Later" opens BuyActivity with the plain
	 * mobile URL. "Log in" opens the login screen with flag "jingpin" and the URL with "&u=" and
	 * the uid appended.
	 */
	private void showDialog(final int type, final int position) {
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(
				ShouYeActivity.this);
		customBuilder
				.setTitle("\u6e29\u99a8\u63d0\u793a")
				.setMessage("\u767b\u5f55\u83b7\u5f97\u8fd4\u5229\u79ef\u5206")
				.setNegativeButton("\u6211\u77e5\u9053\u4e86",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(
										ShouYeActivity.this,
										BuyActivity.class);
								intent.putExtra("title",
										titleTv.getText()
												.toString());
								if (1 == type) {
									intent.putExtra(
											"mobileUrl",
											goodsList.get(
													position - 1)
													.getMobileurl());
								} else {
									intent.putExtra(
											"mobileUrl",
											goodsList.get(
													position)
													.getMobileurl());
								}
								startActivity(intent);
								dialog.dismiss();

							}
						})
				.setPositiveButton("\u9a6c\u4e0a\u767b\u5f55",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										ShouYeActivity.this,
										LoginActivity.class);
								intent.putExtra("flag", "jingpin");
								intent.putExtra("title",
										titleTv.getText()
												.toString());
								if (1 == type) {
									intent.putExtra(
											"mobileUrl",
											goodsList.get(position - 1).getMobileurl() + "&u="
													+ SharedPreferencesUtils.getSharedPreferences("uid", ShouYeActivity.this));
									intent.putExtra(
											Constants.PRICE_HINT_TAG,
											goodsList
													.get(position - 1)
													.getIspg());
								} else {
									intent.putExtra(
											"mobileUrl",
											goodsList.get(position).getMobileurl() + "&u="
													+ SharedPreferencesUtils.getSharedPreferences("uid", ShouYeActivity.this));
									intent.putExtra(
											Constants.PRICE_HINT_TAG,
											goodsList.get(position)
													.getIspg());
								}
								startActivity(intent);

								dialog.dismiss();

							}
						});

		Dialog dialog = customBuilder.create();
		dialog.show();
	}
}
