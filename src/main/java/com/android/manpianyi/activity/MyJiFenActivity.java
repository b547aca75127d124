/*
 * Shows the signed-in user's points records in a pull-to-refresh list, with an earning tab (type
 * 1) and a spending tab (type 2). Every request goes through DataUtils.getMyScore with the uid
 * read from SharedPreferences, the current page, the type and a page size of 20. Each reply comes
 * back to mHandlerForScore, which appends to scoreList and redraws the adapter. Pull-down and tab
 * switches reset page to 1, retry reuses it, and reaching the last row increments it, so every
 * request path must keep page, mJifeType and scoreList in step.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.adapter.MyJiFenAdapter;
import com.android.manpianyi.model.Score;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class MyJiFenActivity extends Activity implements
		android.view.View.OnClickListener {
	private LinearLayout loading;
	private RelativeLayout noNetRl;
	private PullToRefreshListView myJiFenLv;
	// 列表的页码
	private int page = 1;
	private MyJiFenAdapter myJiFenAdapter;
	private LinkedList<Score> scoreList = new LinkedList<Score>();
	private Button mBtnJifenzengjia;// 积分增加、积分消耗
	private Button mBtnJifenxiaohao;// 积分增加、积分消耗
	private boolean mIsJifenzengjia = true; // 标识当前是否是积分增加的情况
	private LinearLayout mJifenItem; // 积分增加、积分消耗列表分类切换
	private RelativeLayout mRl_nojifen_consume; // 没有积分消耗

	/**
	 * Kept in step with mIsJifenzengjia by onClick, and sent unchanged by the refresh and
	 * load-more listeners.
	 */
	private int mJifeType = 1; // 积分类型分类：1为积分增加，2为积分消耗
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForScore = new Handler() {
		// Code 0 carries a LinkedList<Score> page in obj, or null, and code 2 means a network
		// failure; any other code only hides the loading view and ends the refresh.
		public void handleMessage(Message msg) {

			loading.setVisibility(View.GONE);
			// Ending the refresh before checking the code stops the pull-to-refresh header from
			// spinning after a failed request.
			myJiFenLv.onRefreshComplete();
			if (msg.what == 0) {
				if (msg.obj != null) {
					// Appends rather than replaces: with 20 rows shown from page 1, a page-2 reply
					// of 20 rows leaves 40 in scoreList, which is why pull-down and tab switches
					// clear the list before asking for page 1 again.
					scoreList.addAll((LinkedList<Score>) msg.obj);
					myJiFenAdapter.setData(scoreList);
					myJiFenAdapter.notifyDataSetChanged();
					// The empty notice is only re-evaluated when a list arrived, so a null obj
					// leaves the list and the notice as they were.
					if (scoreList == null || scoreList.size() == 0) {
						myJiFenLv.setVisibility(View.GONE);
						mRl_nojifen_consume.setVisibility(View.VISIBLE);
					} else {
						myJiFenLv.setVisibility(View.VISIBLE);
						mRl_nojifen_consume.setVisibility(View.GONE);
					}
				}
				noNetRl.setVisibility(View.GONE);

			} else if (2 == msg.what) {
				Toast.makeText(MyJiFenActivity.this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				noNetRl.setVisibility(View.VISIBLE);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_jifen);
		initialView();
		initialData();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Sends one request for the current page and type; callers set page, and clear scoreList where
	 * needed, before calling it.
	 */
	private void initialData() {
		// 默认积分是1（增加）,如果不是增加积分点击事件，需要再次给参数赋值
		if (!mIsJifenzengjia) {
			mJifeType = 2;
		}
		// Integer.parseInt throws NumberFormatException if the stored uid is missing or not
		// numeric, so this screen needs a saved uid before it opens.
		DataUtils.getMyScore(Integer.parseInt(SharedPreferencesUtils
				.getSharedPreferences("uid", this)), page,
				mJifeType, 20, mHandlerForScore);
	}

	/**
	 * Binds the header, retry button, tab buttons and list listeners; it must run before any reply
	 * is handled, because mHandlerForScore dereferences loading, myJiFenLv, myJiFenAdapter and
	 * mRl_nojifen_consume.
	 */
	public void initialView() {
		// 设置头部标题
		TextView myJiFenTitle = (TextView) findViewById(R.id.tv_header_title);
		myJiFenTitle.setText(getResources().getString(R.string.my_ji_fen));

		loading = (LinearLayout) findViewById(R.id.ll_loading);
		// Stays visible until the first reply, success or failure, reaches the handler.
		loading.setVisibility(View.VISIBLE);

		// 设置没有网络的提醒内容
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);

		// 设置右边按钮
		Button jiFenBtn = (Button) findViewById(R.id.btn_header_right);
		jiFenBtn.setVisibility(View.VISIBLE);
		jiFenBtn.setBackgroundResource(R.drawable.jifengonglve);
		jiFenBtn.setOnClickListener(this);

		// 设置左边按钮
		Button back = (Button) findViewById(R.id.btn_header_left);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.top_bar_back_selector);
		back.setOnClickListener(this);

		TextView mTvgerenweidenglu = (TextView) findViewById(R.id.tv_geren_weidenglu);
		// Shows the stored credit string as it is, without a fresh request.
		mTvgerenweidenglu.setText(SharedPreferencesUtils.getSharedPreferences(
				"credit", this));

		mBtnJifenzengjia = (Button) findViewById(R.id.button_jifenzengjia);
		mBtnJifenxiaohao = (Button) findViewById(R.id.button_jifenxiaohao);
		mBtnJifenzengjia.setOnClickListener(this);
		mBtnJifenxiaohao.setOnClickListener(this);

		mJifenItem = (LinearLayout) findViewById(R.id.jifen_item);
		mRl_nojifen_consume = (RelativeLayout) findViewById(R.id.rl_no_consume_jifen);

		myJiFenLv = (PullToRefreshListView) findViewById(R.id.lv_myjifen);
		myJiFenLv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarts at page 1 of the current tab and drops the old rows, so the
						// reply does not land after them.
						page = 1;
						scoreList.clear();
						DataUtils.getMyScore(Integer.parseInt(SharedPreferencesUtils
								.getSharedPreferences("uid", MyJiFenActivity.this)), page,
								mJifeType, 20, mHandlerForScore);
					}
				});

		myJiFenLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The counter is advanced before the request, so it already holds the number of
				// the page being fetched.
				page++;
				DataUtils.getMyScore(Integer.parseInt(SharedPreferencesUtils
						.getSharedPreferences("uid", MyJiFenActivity.this)), page,
						mJifeType, 20, mHandlerForScore);
			}
		});
		myJiFenAdapter = new MyJiFenAdapter(getApplication());
		myJiFenLv.setAdapter(myJiFenAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_jifenzengjia: // 积分积累按钮事件
			// Only acts when coming from the spending tab, so tapping the active tab sends no
			// request.
			if (!mIsJifenzengjia) {
				page = 1;
				mJifeType = 1;
				mIsJifenzengjia = true;
				mBtnJifenzengjia
						.setBackgroundResource(R.drawable.jifen_top_left_press);
				mBtnJifenzengjia.setTextColor(getResources().getColor(
						R.color.white));
				mBtnJifenxiaohao.setBackgroundResource(R.drawable.jifen_top_right);
				mBtnJifenxiaohao.setTextColor(getResources().getColor(
						R.color.gray));
				mJifenItem.setBackgroundResource(R.drawable.jifen_item_left);
				// Clearing and resetting page before initialData makes the earning records replace
				// the spending ones instead of following them.
				scoreList.clear();
				initialData();
			}
			break;
		case R.id.button_jifenxiaohao: // 积分消耗按钮事件
			// Mirrors the earning branch; initialData will then send type 2.
			if (mIsJifenzengjia) {
				page = 1;
				mJifeType = 2;
				mIsJifenzengjia = false;
				mBtnJifenzengjia
						.setBackgroundResource(R.drawable.jifen_top_left);
				mBtnJifenzengjia.setTextColor(getResources().getColor(
						R.color.gray));
				mBtnJifenxiaohao
						.setBackgroundResource(R.drawable.jifen_top_right_press);
				mBtnJifenxiaohao.setTextColor(getResources().getColor(
						R.color.white));
				mJifenItem.setBackgroundResource(R.drawable.jifen_item_right);
				scoreList.clear();
				initialData();
			}
			break;
		case R.id.btn_header_right:
			// 进入积分规则
			Intent ruleIntent = new Intent(this,
					RulesActivity.class);
			ruleIntent.putExtra("title", getResources().getString(
					R.string.jifen));
			startActivity(ruleIntent);
			break;
		case R.id.btn_header_left:
			// 返回
			finish();
			break;
		case R.id.btn_retry_net:
			// Repeats the request with the current page and type.
			initialData();
			break;
		}
	}
}
