/*
 * Lists the user's DuiHuan records page by page, 20 per request, in a pull-to-refresh list. The
 * first page is requested in onCreate; pulling down resets to page 1 and clears the list, and
 * reaching the last item asks for the next page. Every reply goes to mHandlerForDuiHuan, which
 * appends the page to duiHuanList and updates the adapter and the loading, no-network and empty
 * panels.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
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

import com.android.manpianyi.activity.second.BaseActivity;
import com.android.manpianyi.adapter.MyGiftAdapter;
import com.android.manpianyi.model.DuiHuan;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class MyGiftActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout noNetRl;
	private RelativeLayout noMsgRl;
	private LinearLayout loading;

	private PullToRefreshListView giftLv;

	private MyGiftAdapter myGiftAdapter;

	/**
	 * Holds every loaded page in order; the adapter is handed this same list on each successful
	 * reply.
	 */
	private LinkedList<DuiHuan> duiHuanList = new LinkedList<DuiHuan>();

	/**
	 * Page number of the latest request, starting at 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);
		initialData();
		initialView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initialData() {
		DataUtils.getDuiHuanLog(SharedPreferencesUtils.getSharedPreferences(
				"uid", this), page, 20, mHandlerForDuiHuan);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForDuiHuan = new Handler() {
		public void handleMessage(Message msg) {
			// The loading indicator is hidden and the refresh completed on every reply, including
			// errors.
			loading.setVisibility(View.GONE);
			giftLv.onRefreshComplete();
			// On success (what 0) the page is appended, so after two full pages the list holds 40
			// rows; a null page adds nothing. what 2 is a network error and shows the retry panel.
			if (msg.what == 0) {
				LinkedList<DuiHuan> pageList = (LinkedList<DuiHuan>) msg.obj;
				if (pageList != null) {
					duiHuanList.addAll(pageList);
					myGiftAdapter.setData(duiHuanList);
					myGiftAdapter.notifyDataSetChanged();
				}
				noNetRl.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				Toast.makeText(MyGiftActivity.this,
						MyGiftActivity.this.getResources().getString(
								R.string.net_error), Toast.LENGTH_SHORT).show();
				noNetRl.setVisibility(View.VISIBLE);
			}
			// The empty panel depends on the whole accumulated list, so an error after earlier
			// pages keeps those rows instead of showing the empty state.
			if (duiHuanList.size() == 0) {
				noMsgRl.setVisibility(View.VISIBLE);
			} else {
				noMsgRl.setVisibility(View.GONE);
			}
		}
	};

	public void initialView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.gift));
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		noMsgRl = (RelativeLayout) findViewById(R.id.rl_no_msg);
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		giftLv = (PullToRefreshListView) findViewById(R.id.lv_my_gift);
		giftLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is cleared before the request so the reply becomes the only page;
				// notifying at once empties the visible list while it loads.
				page = 1;
				duiHuanList.clear();
				myGiftAdapter.notifyDataSetChanged();
				DataUtils.getDuiHuanLog(SharedPreferencesUtils
						.getSharedPreferences("uid", MyGiftActivity.this),
						page, 20, mHandlerForDuiHuan);
			}

		});
		giftLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// page advances before the request, so each time the last row shows, the next 20
				// records are requested and the handler appends them.
				page += 1;
				DataUtils.getDuiHuanLog(SharedPreferencesUtils
						.getSharedPreferences("uid", MyGiftActivity.this),
						page, 20, mHandlerForDuiHuan);
			}

		});
		// Created after the listeners are set, but before any reply is handled, since replies
		// arrive on the main thread after onCreate; imageFetcher is inherited from BaseActivity.
		myGiftAdapter = new MyGiftAdapter(getApplication());
		myGiftAdapter.setImageFetcher(imageFetcher);
		giftLv.setAdapter(myGiftAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			this.finish();
			break;
		// Retry asks again for page 1 with a page size of 20, then falls through to default, which
		// only breaks.
		case R.id.btn_retry_net:
			this.initialData();
		default:
			break;
		}
	}
}
