/*
 * Shows upcoming goods in a pull-to-refresh grid, fetched page by page, and lets the user set a
 * sale reminder on a goods item by tapping it. initialView wires up the grid, the pull-down
 * refresh, paging when the last item shows, and item taps. initialData sends the request for the
 * current page, and mHandlerForGoods takes the reply. That handler appends the page to goodsList,
 * applies the app's reminder list, and switches the empty and no-network panels. The listeners and
 * the handler share offset, isLoading and goodsList, all on the main thread.
 */
package com.android.manpianyi.activity.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.adapter.second.MingriyugaoGridAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * mHandlerForGoods is an anonymous inner Handler and so holds a reference to this activity; the
 * lint warning for that is silenced for the whole class.
 */
@SuppressLint("HandlerLeak")
public class MingriyugaoActivity extends BaseActivity implements View.OnClickListener{

	private final static String TAG = "MingriyugaoActivity";
	private TextView titleTv;
	private Button backBtn;
	private PullToRefreshGridView jingXuanGv;
	/**
	 * Created at the end of initialView, after the listeners that use it are registered; those
	 * listeners only touch it later, from callbacks.
	 */
	private MingriyugaoGridAdapter mGridAdapter;
	// No network
	private RelativeLayout noNetRl;
	// Loading
	private LinearLayout loading;
	// no msg
	private RelativeLayout noDataRl;
	
	/**
	 * Page number sent to the goods request; starts at 1, is reset to 1 on pull-down and grows by
	 * one each time the last item becomes visible while no request waits for its reply.
	 */
	private int offset = 1;
	/** True from a goods request until its reply, so reaching the end asks for one page at a time. */
	private boolean isLoading = false;
	/**
	 * Pages are appended here in arrival order and cleared only on pull-down; a grid position is
	 * used directly as an index into this list.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	
	private void setRemindStatus(){
		ArrayList<Goods> list = app.getSrcRemindList();
		for(int i = 0 ; i < list.size(); i ++){
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mingriyugao);

		initialView();
		// The views must exist before the first request, because its reply hides the loading view
		// and updates the grid and panels.
		initialData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initialData(){
		isLoading = true;
		// The reply comes to mHandlerForGoods as a Message: what 0 carries a LinkedList of goods
		// in obj, and what 2 signals a network error.
		DataUtils.getGoodsListOfMingriyugao(offset,-1,mHandlerForGoods);
	}
	
	public void initialView() {
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(R.string.title_mingriyugao);
		loading = (LinearLayout)findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		noDataRl = (RelativeLayout) findViewById(R.id.rl_no_msg);
				// back btn 
		backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		
		jingXuanGv = (PullToRefreshGridView) findViewById(R.id.gv_jingxuan_grid);
		// down refresh
		jingXuanGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		jingXuanGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Clearing the list and notifying the adapter before the request makes the old
				// items disappear at once; the list then refills from page 1.
				offset = 1;
				goodsList.clear();
				mGridAdapter.notifyDataSetChanged();
				initialData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
			
		});
		jingXuanGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the end fetches the next page, once the previous request has its reply.
				if (!isLoading) {
					// For example, after the first page arrives offset goes from 1 to 2, and the
					// next reply is appended after the first page's items.
					offset ++ ;
					initialData();
				}
			}
		});
		jingXuanGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Goods tmpGoods = goodsList.get(position);
				String goodsID = tmpGoods.getId();
				Log.i(TAG," 添加开卖提醒  ： " + goodsID);
				// A goods item that already has a reminder only gets logged, so tapping it twice
				// does not add it to the app's list a second time.
				if(tmpGoods.isRemind()){
					Log.i(TAG, " have set Remind");
				}else{
					// The reminder is stored in the app, the item is flagged so the adapter
					// redraws it as reminded, and then the alarm is scheduled for it.
					app.addRemind(tmpGoods);
					tmpGoods.setRemind(true);
					mGridAdapter.notifyDataSetChanged();
					// create alarm
					app.setAlarm(tmpGoods);
					Toast.makeText(MingriyugaoActivity.this, "设置成功，系统将提前五分钟通知您",Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Uses the imageFetcher inherited from BaseActivity to load item images.
		mGridAdapter = new MingriyugaoGridAdapter(this);
		mGridAdapter.setImageFetcher(imageFetcher);
		jingXuanGv.setAdapter(mGridAdapter);
	}
	private Handler mHandlerForGoods = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Any reply hides the loading view, including an error reply, so the error panel is
			// not covered by it; any reply also ends the pull-down refresh.
			loading.setVisibility(View.GONE);
			isLoading = false;
			jingXuanGv.onRefreshComplete();
			// On what 0 the no-network panel is hidden even if obj is null; in that case the list
			// and the empty panel stay as they were.
			if (msg.what == 0) {
				LinkedList<Goods> tmpList = (LinkedList<Goods>) msg.obj;
				if(tmpList != null){
					goodsList.addAll(tmpList);
					// 手动设置提醒状态
					processRemindData(app.getSrcRemindList(),goodsList);
					mGridAdapter.setData(goodsList);
					mGridAdapter.notifyDataSetChanged();
					// The empty panel shows only when nothing has been gathered at all, for
					// example when page 1 returns zero goods.
					if(goodsList.size() == 0){
						noDataRl.setVisibility(View.VISIBLE);
					}else{
						noDataRl.setVisibility(View.GONE);
					}
				}
				noNetRl.setVisibility(View.GONE);
			}else if(2 == msg.what){
				// Any what other than 0 and 2 only hides the loading view and ends the refresh.
				noNetRl.setVisibility(View.VISIBLE);
			}
		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_retry_net:
			// Retry requests the current offset again and does not change it.
			initialData();
		default:
			break;
		}
	}
	
	/**
	 * When type is 1 the goods index is position minus one, otherwise position itself. "我知道了"
	 * opens BuyActivity with that goods URL. "马上登录" opens LoginActivity with the URL plus "&u="
	 * and the stored uid, along with the goods price hint.
	 */
	private void showDialog(final int type,final int position) {
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
		customBuilder.setTitle("温馨提示").setMessage("登录获得返利积分").setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MingriyugaoActivity.this, BuyActivity.class);
				intent.putExtra("title", titleTv.getText().toString());
				if(1 == type){
					intent.putExtra("mobileUrl", goodsList.get(position-1).getMobileurl());
				}else{
					intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl());
				}
				startActivity(intent);
				dialog.dismiss();
			}
		}).setPositiveButton("马上登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MingriyugaoActivity.this, LoginActivity.class);
				intent.putExtra("flag", "jingpin");
				intent.putExtra("title", titleTv.getText().toString());
				if(1 == type){
					intent.putExtra("mobileUrl", goodsList.get(position-1).getMobileurl()+"&u="+SharedPreferencesUtils.getSharedPreferences("uid", MingriyugaoActivity.this));
					intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position-1).getIspg());
				}else{
					intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl()+"&u="+SharedPreferencesUtils.getSharedPreferences("uid", MingriyugaoActivity.this));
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
