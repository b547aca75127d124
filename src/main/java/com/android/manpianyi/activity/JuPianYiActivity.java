/*
 * Shows a catalog of goods that can be filtered by category, shown as a grid or a list, and paged
 * in blocks of 20. On resume, an empty goods list starts a category request. Its handler fills the
 * dropdown category grid and then requests a goods page. That reply is appended to goodsList,
 * which both goods adapters display. Pull-down refresh, category taps and reaching the last item
 * all call DataUtils.getList with the shared curMycid and offset. Item taps open BuyActivity, or a
 * login dialog first for logged-out users on rebate items, while a separate status query shows or
 * hides the header sign-in button.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.android.manpianyi.activity.second.BaseActivity;
import com.android.manpianyi.adapter.JingXuanAdapter;
import com.android.manpianyi.adapter.JingXuanGridAdapter;
import com.android.manpianyi.adapter.XiaLaGridAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.GoodsType;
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
 * Activity holding the category dropdown, the list and grid views of goods, and the handlers that
 * receive category, goods and sign-in replies on the main thread.
 */
@SuppressLint("HandlerLeak")
public class JuPianYiActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleTv;
	private Button displayBtn;
	private Button qianDaoBtn;
	private PullToRefreshListView jingXuanLv;
	private PullToRefreshGridView jingXuanGv;
	private Button xiaLaBtn;
	private RelativeLayout xiaLaRl;
	private RelativeLayout transparentRl;
	private GridView xiaLaGv;
	private LinearLayout loading;
	//是否显示宫格页
	private boolean isGridShow = true;
	/**
	 * True while the category dropdown and its transparent backdrop are open; the backdrop tap,
	 * the dropdown button and a category tap each update this flag together with both views.
	 */
	private boolean isXiaLaShow = false;
	
	/**
	 * Pixel sizes computed once in onCreate from the screen metrics; widthForBtn and heightForBtn
	 * size the cells of the category grid adapter.
	 */
	private int widthForGv;
	private int heightForGv;
	private int widthForBtn;
	private int heightForBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jupianyi);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		// The fetcher must exist before initialView runs, because both goods adapters receive it
		// there through setImageFetcher.
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The values are truncated to int; for example, a 720-pixel-wide screen gives widthForGv
		// 345 from 345.6.
		widthForGv = (int) (dm.widthPixels*0.48);
		// Thresholds are checked from the tallest screens down, so each height falls into exactly
		// one bucket: 1280 gives 0.37 and 473, 800 gives 0.41 and 328, and 480 gives 0.44 and 211.
		if(dm.heightPixels>900){
			heightForGv = (int) (dm.heightPixels*0.37);
		}else if(dm.heightPixels>850){
			heightForGv = (int) (dm.heightPixels*0.38);
		}else if(dm.heightPixels>500){
			heightForGv = (int) (dm.heightPixels*0.41);
		}else{
			heightForGv = (int) (dm.heightPixels*0.44);
		}
		widthForBtn = (int) (dm.widthPixels*0.25);
		// The button height comes from widthForGv, not from the screen height: 720 wide gives
		// widthForGv 345, widthForBtn 180 and heightForBtn 86.
		heightForBtn = (int) (widthForGv*0.25);
		
		// Runs last because initialView passes widthForBtn and heightForBtn to the category
		// adapter and imageFetcher to the goods adapters.
		initialView();
	}
	
	@Override
	protected void onResume() {
		// Loads only when goodsList is empty, so returning from BuyActivity or the login screen
		// keeps the goods already fetched; the load begins with categories, and their handler then
		// asks for goods.
		if(goodsList.size()==0){
			initialData();
		}
		// A stored uid counts as logged in: it is parsed as an int and the sign-in status is
		// queried, and mHandlerForQianDao then sets the button. Without a uid the button stays
		// visible so that a tap leads to login.
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this))){
			DataUtils.isQianDao(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this)), mHandlerForQianDao);
		}else{
			qianDaoBtn.setVisibility(View.VISIBLE);
		}
		
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// The image cache is flushed on every pause but closed only in onDestroy, so images stay
		// cached while the activity is in the background.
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
	 * Receives the sign-in status reply: what 0 carries a result whose string form sets the header
	 * button's visibility, what 2 shows a network error toast, and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForQianDao = new Handler(){
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			if(msg.what==0){
				dateList.clear();
				//返回"1"时隐藏签到按钮
				if(("1").equals(msg.obj.toString())){
					qianDaoBtn.setVisibility(View.GONE);
				}else{
					qianDaoBtn.setVisibility(View.VISIBLE);
				}
			}else if(2 == msg.what){
				Toast.makeText(JuPianYiActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private JingXuanAdapter jingXuanAdapter;
	private JingXuanGridAdapter jingXuanGridAdapter;
	private XiaLaGridAdapter xiaLaGridAdapter;
	/**
	 * 0 selects all categories; otherwise it holds the chosen category's numeric mycid. Every
	 * goods request uses mode 2 with cid -1 when it is 0, and mode 3 with this id otherwise.
	 */
	private int curMycid = 0 ;
	/**
	 * Page index: each request starts at offset*20 and asks for 20 items, so offset 2 fetches
	 * items 40 to 59. It is reset to 0 on refresh and on category change.
	 */
	private int offset = 0;
	private ArrayList<String> dateList = new ArrayList<String>();
	/**
	 * Together with goodsTypeMycidList this forms a pair of parallel lists, where index i refers
	 * to the same category in both. Index 0 is the all-categories entry with mycid "0", and
	 * category taps read both lists by grid position.
	 */
	private ArrayList<String> goodsTypeNameList = new ArrayList<String>();
	private ArrayList<String> goodsTypeMycidList = new ArrayList<String>();
	/**
	 * Holds every page received for the current category in order; both the list and the grid
	 * adapter are given this same list, and the click handlers index into it.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForGoodsType = new Handler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if(msg.what==0){
				LinkedList<GoodsType> goodsTypeList = (LinkedList<GoodsType>) msg.obj;
				if(goodsTypeList!=null){
					goodsTypeNameList.clear();
					goodsTypeMycidList.clear();
					//添加全部两字用来标识全部
					goodsTypeNameList.add("全部");
					goodsTypeMycidList.add("0");
					for(int i=0;i<goodsTypeList.size();i++){
						goodsTypeNameList.add(goodsTypeList.get(i).getName());
						goodsTypeMycidList.add(goodsTypeList.get(i).getMycid());
					}
					xiaLaGridAdapter.setData(goodsTypeNameList);
					xiaLaGridAdapter.notifyDataSetChanged();
				}
			}else if(2 == msg.what){
				Toast.makeText(JuPianYiActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
			// Goods are requested only after the category reply arrives, whether it succeeded or
			// failed, so the page of the chosen category always follows the category load and never
			// runs alongside it.
			DataUtils.getList(curMycid == 0 ? 2 : 3, offset*20, 20, curMycid == 0 ? -1 : curMycid, null, mHandlerForGoods);
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForGoods = new Handler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The loading overlay is hidden and a pull-down refresh ended on every reply, including
			// failures, so neither can stay up after an error.
			loading.setVisibility(View.GONE);
			if(msg.what==0){
				LinkedList<Goods> goodslists = (LinkedList<Goods>) msg.obj;
				if(goodslists!=null){
					goodsList.addAll(goodslists);
					jingXuanAdapter.setData(goodsList);
					jingXuanAdapter.notifyDataSetChanged();
					jingXuanGridAdapter.setData(goodsList);
					jingXuanGridAdapter.notifyDataSetChanged();
				}
				noNetRl.setVisibility(View.GONE);
			}else if(2==msg.what){
				Toast.makeText(JuPianYiActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				noNetRl.setVisibility(View.VISIBLE);
			}
			jingXuanLv.onRefreshComplete();
			jingXuanGv.onRefreshComplete();
		};
	};
	
	private ImageFetcher imageFetcher;
	private LinearLayout jingXuanLvLl;
	private LinearLayout jingXuanGvLl;
	private RelativeLayout noNetRl;
	/**
	 * Starts the load chain with the category request; the goods request follows from
	 * mHandlerForGoodsType, so onResume and the retry button only need to call this.
	 */
	private void initialData(){
		DataUtils.getAllClass(1,-1, mHandlerForGoodsType);
	}
	
	/**
	 * Binds the header, the dropdown, the list and the grid together with their listeners; it
	 * relies on the sizes and imageFetcher that onCreate sets beforehand.
	 */
	public void initialView(){
		titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.today_jingxuan_all));
		
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loading.setVisibility(View.VISIBLE);
		
		noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
		Button retryBtn = (Button)findViewById(R.id.btn_retry_net);
		retryBtn.setOnClickListener(this);
		
		displayBtn = (Button) findViewById(R.id.btn_header_right);
		displayBtn.setVisibility(View.VISIBLE);
		displayBtn.setBackgroundResource(R.drawable.top_liebiao);
		displayBtn.setOnClickListener(this);
		
		//签到送积分展示
		qianDaoBtn = (Button) findViewById(R.id.btn_header_left);
		// Shown by default until a sign-in status reply with result "1" hides it.
		qianDaoBtn.setVisibility(View.VISIBLE);
		qianDaoBtn.setBackgroundResource(0);
		qianDaoBtn.setText("签到送积分");
		qianDaoBtn.setTextColor(Color.parseColor("#FFFFFF"));
		qianDaoBtn.setTextSize(14);
		qianDaoBtn.setOnClickListener(this);
		
		//下拉分类
		xiaLaBtn = (Button) findViewById(R.id.btn_jupianyi_xiala);
		xiaLaBtn.setOnClickListener(this);
		xiaLaRl = (RelativeLayout) findViewById(R.id.rl_jupianyi_xiala);
		transparentRl = (RelativeLayout) findViewById(R.id.rl_transparent);
		transparentRl.setOnClickListener(this);
		xiaLaGv = (GridView) findViewById(R.id.gv_jupianyi_xiala);
		xiaLaGridAdapter = new XiaLaGridAdapter(this, widthForBtn, heightForBtn);
		xiaLaGv.setAdapter(xiaLaGridAdapter);
		xiaLaGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Clears the loaded goods and the paging before the request so that the new
				// category starts at item 0, and closes the dropdown in the same way a backdrop
				// tap does.
				loading.setVisibility(View.VISIBLE);
				goodsList.clear();
				offset=0;
				jingXuanAdapter.setData(goodsList);
				jingXuanAdapter.notifyDataSetChanged();
				jingXuanGridAdapter.setData(goodsList);
				jingXuanGridAdapter.notifyDataSetChanged();
				xiaLaGridAdapter.setChooseId(position);
				titleTv.setText("今日精选-"+goodsTypeNameList.get(position));
				xiaLaGridAdapter.notifyDataSetChanged();
				isXiaLaShow = false;
				xiaLaRl.setVisibility(View.GONE);
				transparentRl.setVisibility(View.GONE);
				// Mycid "0" marks the all-categories entry and maps to mode 2 with cid -1, the
				// same request the other paths build when curMycid is 0.
				if(("0").equals(goodsTypeMycidList.get(position))){
					curMycid = 0;
					DataUtils.getList(2, 0, 20, -1,null, mHandlerForGoods);
				}else{
					curMycid = Integer.parseInt(goodsTypeMycidList.get(position));
					DataUtils.getList(3, 0, 20, Integer.parseInt(goodsTypeMycidList.get(position)), null, mHandlerForGoods);
				}
			}
		});
		
		//今日精选列表
		jingXuanLvLl = (LinearLayout) findViewById(R.id.lv_jingxuan);
		jingXuanLv = (PullToRefreshListView) findViewById(R.id.lv_jingxuan_list);
		jingXuanLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts paging at item 0 of the current category; mHandlerForGoods refills the
				// cleared list and ends the refresh animation on both views.
				offset = 0;
				goodsList.clear();
				jingXuanAdapter.notifyDataSetChanged();
				jingXuanGridAdapter.notifyDataSetChanged();
				if(curMycid == 0){
					DataUtils.getList(2, 0, 20, -1,null, mHandlerForGoods);
				}else{
					DataUtils.getList(3, 0, 20, curMycid, null, mHandlerForGoods);
				}
			}
		});
	
		jingXuanLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				// offset is advanced before the request, so the first trigger after a fresh load
				// asks for items 20 to 39 of the current category.
				offset++;
				if(curMycid == 0){
					DataUtils.getList(2, offset*20, 20, -1, null, mHandlerForGoods);
				}else{
					DataUtils.getList(3, offset*20, 20, curMycid, null, mHandlerForGoods);
				}
			}
		});
		jingXuanLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view counts a header row, so the clicked position is one past the
				// goodsList index; the grid handler below uses position directly. Keep the -1 here and
				// in showDialog type 1 in step with that.
				if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this))&&!("0").equals(goodsList.get(position-1).getIsfanli())){
					showDialog(1, position);
				}else{
					Intent intent = new Intent(JuPianYiActivity.this,BuyActivity.class);
					intent.putExtra("title", titleTv.getText().toString());
					intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position-1).getIspg());
					intent.putExtra("mobileUrl", goodsList.get(position-1).getMobileurl()+SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this));
					startActivity(intent);
				}
			}
		});
		jingXuanAdapter = new JingXuanAdapter(this,app);
		jingXuanAdapter.setImageFetcher(imageFetcher);
		jingXuanLv.getRefreshableView().setDividerHeight(0);
		jingXuanLv.setAdapter(jingXuanAdapter);
		
		//今日精选宫格
		jingXuanGvLl = (LinearLayout) findViewById(R.id.gv_jingxuan);
		jingXuanGv = (PullToRefreshGridView) findViewById(R.id.gv_jingxuan_grid);
		// Only pull from the start is enabled, so pull-down drives refresh here and further pages
		// come from onLastItemVisible.
		jingXuanGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		jingXuanGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				offset = 0;
				goodsList.clear();
				jingXuanAdapter.notifyDataSetChanged();
				jingXuanGridAdapter.notifyDataSetChanged();
				if(curMycid == 0){
					DataUtils.getList(2, 0, 20, -1,null, mHandlerForGoods);
				}else{
					DataUtils.getList(3, 0, 20, curMycid, null, mHandlerForGoods);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
			}

		});
		jingXuanGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				// Shares offset and goodsList with the list view, so paging continues from the
				// same position whichever layout is showing.
				offset++;
				if(curMycid == 0){
					DataUtils.getList(2, offset*20, 20, -1, null, mHandlerForGoods);
				}else{
					DataUtils.getList(3, offset*20, 20, curMycid, null, mHandlerForGoods);
				}
			}
		});
		jingXuanGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid has no header row, so position indexes goodsList directly and type 2 is
				// passed so that showDialog does not shift it.
				if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this))&&!("0").equals(goodsList.get(position).getIsfanli())){
					showDialog(2, position);
				}else{
					Intent intent = new Intent(JuPianYiActivity.this,BuyActivity.class);
					intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position).getIspg());
					intent.putExtra("title", titleTv.getText().toString());
					intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl()+SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this));
					startActivity(intent);
				}
			}
		});
		jingXuanGridAdapter = new JingXuanGridAdapter(this, app);
		jingXuanGridAdapter.setImageFetcher(imageFetcher);
		jingXuanGv.setAdapter(jingXuanGridAdapter);
	}
	

	@Override
	public void onClick(View v) {
		// Dispatches every click this activity registers by view id; ids not listed here fall
		// through to do nothing.
		switch (v.getId()) {
		case R.id.rl_transparent:
			isXiaLaShow = false;
			xiaLaRl.setVisibility(View.GONE);
			transparentRl.setVisibility(View.GONE);
			break;
		case R.id.btn_jupianyi_xiala:
			// Toggles the dropdown and its backdrop together so that the two never disagree with
			// isXiaLaShow.
			if(!isXiaLaShow){
				isXiaLaShow = true;
				xiaLaRl.setVisibility(View.VISIBLE);
				transparentRl.setVisibility(View.VISIBLE);
			}else{
				isXiaLaShow = false;
				xiaLaRl.setVisibility(View.GONE);
				transparentRl.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_header_left:
			// Without a stored uid the tap opens LoginActivity with flag "jupianyi"; with a uid it
			// opens SignActivity.
			if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this))){
				Intent intent = new Intent(JuPianYiActivity.this,LoginActivity.class);
				intent.putExtra("flag", "jupianyi");
				startActivity(intent);
			}else{
				Intent intent = new Intent(JuPianYiActivity.this,SignActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_header_right:
			// Only one of the two containers is visible at a time. Both read the same goodsList,
			// so switching layouts needs no reload.
			if(isGridShow){
				isGridShow = false;
				displayBtn.setBackgroundResource(R.drawable.top_tupian);
				jingXuanLvLl.setVisibility(View.VISIBLE);
				jingXuanGvLl.setVisibility(View.GONE);
			}else{
				isGridShow = true;
				displayBtn.setBackgroundResource(R.drawable.top_liebiao);
				jingXuanLvLl.setVisibility(View.GONE);
				jingXuanGvLl.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_retry_net:
			// Re-runs the category request, whose handler then fetches goods for the current
			// curMycid and offset and hides the no-network view on success.
			initialData();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * type 1 means the position came from the list view and must be shifted by one; any other type
	 * means a grid position used as is; either way position is passed raw.
	 */
	private void showDialog(final int type ,final int position){
		// The negative button opens BuyActivity with the bare mobile URL. The positive button
		// opens LoginActivity with flag "jingpin" and the URL followed by "&u=" and the stored
		// uid, and either one dismisses the dialog after starting the activity.
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(JuPianYiActivity.this);
		customBuilder.setTitle("温馨提示")   
		.setMessage("登录获得返利积分")   
		.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {   
					@Override   
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(JuPianYiActivity.this,BuyActivity.class);
						intent.putExtra("title", titleTv.getText().toString());
						if(1==type){
							intent.putExtra("mobileUrl", goodsList.get(position-1).getMobileurl());
							intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position-1).getIspg());
						}else{
							intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl());
							intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position).getIspg());
						}
						startActivity(intent);
						dialog.dismiss();
					}   
		}).setPositiveButton("马上登录", new DialogInterface.OnClickListener() {   
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						Intent intent = new Intent(JuPianYiActivity.this,LoginActivity.class);
						intent.putExtra("flag", "jingpin");
						intent.putExtra("title", titleTv.getText().toString());
						if(1==type){
							intent.putExtra("mobileUrl", goodsList.get(position-1).getMobileurl()+"&u="+SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this));
							intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position-1).getIspg());
						}else{
							intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl()+"&u="+SharedPreferencesUtils.getSharedPreferences("uid", JuPianYiActivity.this));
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
