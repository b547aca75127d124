/*
 * Shows a gift's title, logo and point cost taken from the launching intent, loads the user's
 * shipping details, and lets the user spend points on the gift. Each onResume calls initialData,
 * which requests the stored uid's user info. The reply goes to mHandlerForUserInfo, which fills
 * the address views and keeps userList; onClick checks userList before it allows an exchange.
 * Confirming compares the stored "credit" with the intent's "jifen" and either calls showdialog2
 * or DataUtils.duiHuan, whose reply reaches mHandlerForGift. On success that handler shows a
 * result dialog and lowers the stored credit by the cost.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.model.User;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class GiftDetailsEnsureActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Created in onCreate with a "thumbs" cache sized to a quarter of the memory class; it loads
	 * the gift logo and is closed in onDestroy.
	 */
	private ImageFetcher imageFetcher;

	private TextView addressNameTv;

	private TextView addressTv;

	private TextView phoneTv;

	private Button changeBtn;

	/**
	 * Latest user info from mHandlerForUserInfo; it is null until a reply with what 0 arrives, and
	 * the exchange branch of onClick treats null or empty as "no address set".
	 */
	private LinkedList<User> userList;

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForUserInfo = new Handler() {
		// what 0 carries a LinkedList<User> in obj, of which only element 0 is read; what 2 shows
		// the network error toast, and other codes are ignored.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				userList = (LinkedList<User>) msg.obj;
				if (userList != null && userList.size() > 0) {
					addressNameTv.setText(userList.get(0).getRealname());
					// Province, city and street address are joined with no separator into one
					// line.
					addressTv.setText(userList.get(0).getShouhuo_province()
							+ userList.get(0).getShouhuo_city()
							+ userList.get(0).getShouhuo_address());
					phoneTv.setText(userList.get(0).getMobile());

					// Uses the same six-field test as the exchange check in onClick, so the button
					// is relabelled exactly when an exchange would be allowed. Zipcode counts even
					// though it is not displayed, and nothing here sets the label back.
					if (!TextUtils.isEmpty(userList.get(0).getRealname())
							|| !TextUtils.isEmpty(userList.get(0)
									.getShouhuo_province())
							|| !TextUtils.isEmpty(userList.get(0).getShouhuo_city())
							|| !TextUtils.isEmpty(userList.get(0).getShouhuo_address())
							|| !TextUtils.isEmpty(userList.get(0).getMobile())
							|| !TextUtils.isEmpty(userList.get(0).getZipcode())) {
						changeBtn.setText("修改");
					}
				}
			} else if (2 == msg.what) {
				Toast.makeText(GiftDetailsEnsureActivity.this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForGift = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			// what 0 is a successful exchange and what 1 a failure; any other code does nothing.
			if (msg.what == 0) {
					MyDialog1.Builder customBuilder = new MyDialog1.Builder(
							GiftDetailsEnsureActivity.this);
					customBuilder
							.setTitle("温馨提示")
							.setMessage(
									"恭喜您成功兑换的礼品！您可以在个人中心我的礼品里查看您兑换的礼品，我们尽快为你发货，请耐心等待")
							.setNegativeButton("继续兑换",
									new android.content.DialogInterface.OnClickListener() {
										@SuppressWarnings("deprecation")
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Finishes this screen as well as closing the dialog,
											// so the user returns to the screen that opened it.
											finish();
											dialog.dismiss();
										}
									})
							.setPositiveButton("查看礼品",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													GiftDetailsEnsureActivity.this,
													MyGiftActivity.class);
											startActivity(intent);
											// Finishing after starting MyGiftActivity keeps Back
											// from returning to this confirmation screen.
											finish();
											dialog.dismiss();
										}
									});

					Dialog dialog = customBuilder.create();
					dialog.show();

					// Keeps the locally stored credit in step with the exchange, only on success:
					// stored "500" and jifen "120" give "380". Both strings go through
					// Integer.parseInt, which throws NumberFormatException on null or non-numeric
					// text.
					SharedPreferencesUtils
							.setSharedPreferences(
									"credit",
									String.valueOf(Integer.parseInt(SharedPreferencesUtils
											.getSharedPreferences("credit",
													GiftDetailsEnsureActivity.this))
											- Integer.parseInt(getIntent()
													.getStringExtra("jifen"))),
									GiftDetailsEnsureActivity.this);

			} else if (1 == msg.what) {
				Toast.makeText(GiftDetailsEnsureActivity.this, "兑换失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_details_ensure);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// mem class
		imageFetcher = new ImageFetcher(this, 0);
		// Must run before initialView, whose logo load uses imageFetcher.
		imageFetcher.addImageCache(null, cacheParams);

		PushAgent.getInstance(this).onAppStart();
		initialView();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from MyAddressActivity reloads the shown address
		// and userList.
		initialData();
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		imageFetcher.closeCache();
		super.onDestroy();
	}

	// 请求数据
	private void initialData() {

		// The uid is kept as a string in shared preferences and parsed here; a missing or
		// non-numeric value makes parseInt throw.
		DataUtils.getUserInfo(Integer.parseInt(SharedPreferencesUtils
				.getSharedPreferences("uid", GiftDetailsEnsureActivity.this)),
				mHandlerForUserInfo);
	}

	public void initialView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.gift_details));

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);

		Button duiHuanBtn = (Button) findViewById(R.id.btn_gift_details_ensure_duihuan);
		duiHuanBtn.setOnClickListener(this);

		// 标题
		TextView detailsNameTv = (TextView) findViewById(R.id.tv_gift_details_ensure_title);
		// Title, logo URL and point cost all come from intent string extras; the cost text is
		// shown in two places.
		detailsNameTv.setText(getIntent().getStringExtra("title"));

		// 图标
		ImageView detailsLogoIv = (ImageView) findViewById(R.id.iv_gift_details_ensure_logo);
		imageFetcher.loadImage(getIntent().getStringExtra("logo"),
				detailsLogoIv, null);

		// 需要的积分
		TextView detailsJifenTv = (TextView) findViewById(R.id.iv_gift_details_ensure_tip);
		detailsJifenTv.setText("提示：兑换礼品后您将减少"
				+ getIntent().getStringExtra("jifen") + "积分，一旦兑换成功，积分将不退换！"
				+ "请确定喜欢此礼品再兑换");

		TextView detailsJifen2Tv = (TextView) findViewById(R.id.tv_gift_details_ensure_jifen);
		detailsJifen2Tv.setText(getIntent().getStringExtra("jifen") + "积分");

		addressNameTv = (TextView) findViewById(R.id.tv_gift_details_ensure_name);

		addressTv = (TextView) findViewById(R.id.tv_gift_details_ensure_address);

		phoneTv = (TextView) findViewById(R.id.tv_gift_details_ensure_phone);

		changeBtn = (Button) findViewById(R.id.btn_gift_details_ensure_change);
		changeBtn.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_gift_details_ensure_duihuan:
			// A tap before the first user-info reply, or with all six fields empty, gets the "no
			// address" toast instead of the dialog.
			if (userList != null
					&& userList.size() > 0
					&& (!TextUtils.isEmpty(userList.get(0).getRealname())
							|| !TextUtils.isEmpty(userList.get(0)
									.getShouhuo_province())
							|| !TextUtils.isEmpty(userList.get(0).getShouhuo_city())
							|| !TextUtils.isEmpty(userList.get(0).getShouhuo_address())
							|| !TextUtils.isEmpty(userList.get(0).getMobile())
							|| !TextUtils.isEmpty(userList.get(0).getZipcode()))) {
				MyDialog1.Builder customBuilder = new MyDialog1.Builder(
						GiftDetailsEnsureActivity.this);
				customBuilder
						.setTitle("温馨提示")
						.setMessage(
								"兑换该奖品您将减少"
										+ getIntent().getStringExtra("jifen")
										+ "积分")
						.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确认参与",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The balance check uses the locally stored credit, not a
										// fresh server value.
										String credit = SharedPreferencesUtils
												.getSharedPreferences(
														"credit",
														GiftDetailsEnsureActivity.this);
										// With credit 100 and jifen 120 the shortage dialog opens;
										// equal values go on to the exchange request.
										if (Integer.parseInt(credit) < Integer
												.parseInt(getIntent()
														.getStringExtra("jifen"))) {
											showdialog2();
										} else {
											// Sends the uid and the intent's "lipinid" as
											// integers; the result arrives in mHandlerForGift.
											DataUtils
													.duiHuan(
															Integer.parseInt(SharedPreferencesUtils
																	.getSharedPreferences(
																			"uid",
																			GiftDetailsEnsureActivity.this)),
															Integer.parseInt(getIntent()
																	.getStringExtra(
																			"lipinid")),
															mHandlerForGift);
										}
										// The confirmation dialog closes in both branches, after
										// the shortage dialog or the request has been started.
										dialog.dismiss();
									}
								});

				Dialog dialog = customBuilder.create();
				dialog.show();
			} else {
				Toast.makeText(GiftDetailsEnsureActivity.this, "您还没有设置收货地址",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_gift_details_ensure_change:
			// The "duihuan" flag is passed to the address screen; on return, onResume reloads the
			// user info.
			Intent intent = new Intent(GiftDetailsEnsureActivity.this,
					MyAddressActivity.class);
			intent.putExtra("flag", "duihuan");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Shown when stored credit is below the gift's cost; the positive button opens RulesActivity
	 * titled with the jifen_gonglue string.
	 */
	private void showdialog2() {
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(
				GiftDetailsEnsureActivity.this);
		customBuilder
				.setTitle("温馨提示")
				.setMessage(
						"您当前积分不足" + getIntent().getStringExtra("jifen")
								+ "积分，赚取足够的积分再来参加活动吧")
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("积分攻略",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										GiftDetailsEnsureActivity.this,
										RulesActivity.class);
								intent.putExtra(
										"title",
										getResources().getString(
												R.string.jifen_gonglue));
								startActivity(intent);
								dialog.dismiss();
							}
						});

		Dialog dialog = customBuilder.create();
		dialog.show();
	}

}
