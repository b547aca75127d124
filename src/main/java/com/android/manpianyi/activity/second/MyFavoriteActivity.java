/*
 * Lists the user's favorite goods. It shows the app's cached copy first, then replaces it with the
 * server's list on each resume. onCreate builds the image cache and the views, then fills
 * favoriteList from the app cache. onResume asks the server for favorites, and mHandlerForFavorite
 * rebuilds both the app cache and favoriteList from the reply. A tap opens BuyActivity for the
 * goods item, and a long-press offers to delete it, both locally and on the server. favoriteList
 * backs the adapter and is shared by the handler, the dialog and the click listeners.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.adapter.second.MyFavoriteAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "MyFavoriteActivity";
	private TextView titleTv;
	private ListView favoriteLv;
	private int page = 1;
	/**
	 * Changed only in place with clear, addAll and remove, never reassigned, because this same
	 * object is handed to the adapter in initialView.
	 */
	private LinkedList<Goods> favoriteList = new LinkedList<Goods>();
	private MyFavoriteAdapter myFavoriteAdapter;
	// No network
	private RelativeLayout noNetRl;
	// Loading
	private LinearLayout loading;

	// no message
	private RelativeLayout noMsgRl;
	// pic fetch
	private ImageFetcher imageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_favorite);

		// Cache files are kept under "thumbs", and the memory cache may use a quarter of the
		// available memory. The fetcher must exist before initialView, which passes it to the
		// adapter.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		initialView();
		initialData();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageFetcher != null) {
			// Flushed on every pause so that images cached so far are written out while the
			// activity is in the background.
			imageFetcher.flushCache();
		}
		MobileProbe.onPause(this, null);
		// umeng
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		// Runs on every resume, including the first one right after onCreate, so the server list
		// always replaces the cached one shown by initialData. The goods id is null for a browse
		// request.
		DataUtils.doFavoriteGoods(Constants.FAVORITE_BROWER,SharedPreferencesUtils.getSharedPreferences("uid",this),null,mHandlerForFavorite);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	private void initialData() {
		// 先获取缓存数据
		favoriteList.addAll(app.getSrcFavoriteList());
		Log.i(TAG, "get favorite list size = " + favoriteList.size());
		myFavoriteAdapter.notifyDataSetChanged();
		if (favoriteList.size() == 0) {
			noMsgRl.setVisibility(View.VISIBLE);
		} else {
			noMsgRl.setVisibility(View.GONE);
		}
	}
	
	public void initialView() {
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.title_favorite));
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		noMsgRl = (RelativeLayout) findViewById(R.id.rl_no_msg);
		// back btn
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(this);
		favoriteLv = (ListView) findViewById(R.id.lv_my_gift);
		myFavoriteAdapter = new MyFavoriteAdapter(getApplication());
		myFavoriteAdapter.setImageFetcher(imageFetcher);
		favoriteLv.setAdapter(myFavoriteAdapter);
		// The adapter is given the same favoriteList object that the handler and the dialog later
		// change.
		myFavoriteAdapter.setData(favoriteList);

		favoriteLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyFavoriteActivity.this,
						BuyActivity.class);
				intent.putExtra("title", titleTv.getText().toString());
				intent.putExtra(Constants.PRICE_HINT_TAG, favoriteList.get(position).getIspg());
				// The stored uid is appended straight onto the goods URL.
				intent.putExtra("mobileUrl", favoriteList.get(position).getMobileurl()+SharedPreferencesUtils.getSharedPreferences("uid", MyFavoriteActivity.this));
				startActivity(intent);
			}
		});
		favoriteLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position);
				// Returning true consumes the long-press, so no item click fires after it.
				return true;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_retry_net:
			initialData();
		default:
			break;
		}
	}

	private void showDeleteDialog(final int index){
		// The item is looked up when the dialog opens, as the list can be replaced by a server reply
		// while the dialog is shown.
		final Goods mGoods = favoriteList.get(index);
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
		customBuilder.setTitle("删除收藏").setMessage("确定删除该收藏吗？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The delete request gets an empty Handler, so its reply is ignored; the local
				// removal below happens whether or not the server succeeds.
				DataUtils.doFavoriteGoods(Constants.FAVORITE_DEL, SharedPreferencesUtils.getSharedPreferences("uid",
						MyFavoriteActivity.this),mGoods.getNumid(), new Handler(){});
				// 删除本地缓存
				MyFavoriteActivity.this.app.removeFavorite(mGoods);
				// Removed by object rather than index, so it still removes the same goods if
				// positions have shifted; a list replaced since by a server reply no longer holds
				// that object, and shows the goods until the next reload.
				favoriteList.remove(mGoods);
				myFavoriteAdapter.notifyDataSetChanged();
				
				dialog.dismiss();
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForFavorite = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Any reply hides the loading view, including a failed one.
			loading.setVisibility(View.GONE);
			if (msg.what == 0) {
				LinkedList<Goods> tmpList = (LinkedList<Goods>) msg.obj;
				if (tmpList != null) {
					// The app cache is cleared and rebuilt from the reply, and the shown list is
					// then refilled from the app cache rather than from tmpList. That way it holds
					// exactly what addFavorite stored.
					MyFavoriteActivity.this.app.getSrcFavoriteList().clear();
					for(int i =0 ; i < tmpList.size(); i ++){
						MyFavoriteActivity.this.app.addFavorite(tmpList.get(i));
					}
					favoriteList.clear();
					favoriteList.addAll(MyFavoriteActivity.this.app.getSrcFavoriteList());
					myFavoriteAdapter.notifyDataSetChanged();
					noMsgRl.setVisibility(favoriteList.size() == 0 ? View.VISIBLE : View.GONE);
				}
			} else if (2 == msg.what) {
				// On a network error only a toast is shown; the list already on screen stays as it
				// was.
				Toast.makeText(MyFavoriteActivity.this,getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			}
		}

	};

}
