/*
 * Turns a list of Goods into grid cells built from jingxuan_grid_item, and lets the user mark a
 * goods as a favorite from the cell. getView reuses recycled cells through a ViewHolder kept in
 * the view's tag. It fills in rank badges, prices, buyer count, freight and points flags, a status
 * image and a picture. Tapping the favorite icon either sends an add-favorite request or, with no
 * stored uid, opens LoginActivity. setImageFetcher must be called before the grid draws, because
 * getView calls loadImage on the fetcher without a null check.
 */
package com.android.manpianyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import java.util.ArrayList;

public class DengjiGridAdapter extends BaseAdapter{
	private static final String TAG = "DengjiGridAdapter";
	private LayoutInflater layoutInflater;
	private ImageFetcher imageFetcher;
	private Context context;
	private ManPianYiApplication app;
	/**
	 * Starts empty so getCount returns 0 until setData supplies a list.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	
	public DengjiGridAdapter(Context context,  ManPianYiApplication app){
		this.context = context;
		this.app = app;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so the favorite click later changes the
	 * caller's Goods objects. Nothing here calls notifyDataSetChanged after the swap.
	 */
	public void setData(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		return goodsList.size();
	}

	/**
	 * Returns null and id 0 for every position; getView and the click listener read goodsList by
	 * index instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Defers to BaseAdapter, which reports every item as enabled.
	 */
	public boolean isEnabled(int position) {//如果返回值为false则Item的焦点则会被屏蔽跳过
		return super.isEnabled(position);
	} 
	
	// 收藏请求的结果不做处理
	Handler handleForFavorite = new Handler () {
		public void handleMessage(android.os.Message msg) {
		};
	};
	
	
	/**
	 * Caches the child views looked up once per inflated cell, so recycled cells skip
	 * findViewById.
	 */
	class ViewHolder {
		public TextView goodsNameTv;
		public ImageView goodsIv;
		public TextView goodsPriceTv;
		public TextView goodsOldPriceTv;
		public TextView goodsOldPriceFuhaoTv;
		public TextView goodsBuyersTv;
		public ImageView goodsDiscountTv;
		public ImageView goodsPotIv;
		public TextView goodsPostTv;
		public ImageView goodsPot2Iv;
		public TextView goodsPost2Tv;
		public ImageView goodsStatus;
		public ImageView goodsFanjifenFlag;
		public ImageView paihang;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are built only when there is no recycled cell. The strike-through paint flags are
		// set here once because they stay on the TextViews when cells are recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.jingxuan_grid_item,
					null);
			holder.goodsIv = (ImageView) convertView
					.findViewById(R.id.iv_jingxuan_grid_logo);
			holder.goodsNameTv = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_name);
			holder.goodsPriceTv = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_price);
			holder.goodsOldPriceTv = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_old_price);
			holder.goodsOldPriceFuhaoTv = (TextView) convertView.findViewById(R.id.tv_jingxuan_old_price_fuhao);
			holder.goodsOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.goodsOldPriceFuhaoTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.goodsBuyersTv = (TextView) convertView
					.findViewById(R.id.tv_jinxuan_buyers);
			holder.goodsDiscountTv = (ImageView) convertView
					.findViewById(R.id.tv_jingxuan_discount);
			holder.goodsPotIv = (ImageView) convertView.findViewById(R.id.iv_jinxuan_green_pot);
			holder.goodsPostTv = (TextView) convertView.findViewById(R.id.tv_jinxuan_post);
			holder.goodsPot2Iv = (ImageView) convertView.findViewById(R.id.iv_jinxuan_red_pot);
			holder.goodsPost2Tv = (TextView) convertView.findViewById(R.id.tv_jinxuan_jifen_back);
			holder.goodsStatus = (ImageView) convertView.findViewById(R.id.button_qugoumai);
			holder.goodsFanjifenFlag = (ImageView) convertView.findViewById(R.id.fanjifen_flag);
			holder.paihang = (ImageView)convertView.findViewById(R.id.onetwo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//添加排行版
		if(position==0){
			holder.paihang.setVisibility(View.VISIBLE);
			holder.paihang.setBackgroundResource(R.drawable.one);
		}else if(position==1){
			holder.paihang.setVisibility(View.VISIBLE);
			holder.paihang.setBackgroundResource(R.drawable.two);
		}else if(position==2){
			holder.paihang.setVisibility(View.VISIBLE);
			holder.paihang.setBackgroundResource(R.drawable.three);
		}else{
			holder.paihang.setVisibility(View.GONE);
		}
		
		
		// Shows the proxy1 placeholder behind the image until the fetcher fills it.
		holder.goodsIv.setBackgroundResource(R.drawable.proxy1);
		holder.goodsNameTv.setText(goodsList.get(position).getTitle());
		holder.goodsPriceTv.setText(goodsList.get(position).getPrice());
		// getOldprice must not return null, because trim is called on the result.
		holder.goodsOldPriceTv.setText((goodsList.get(position).getOldprice()).trim());
		holder.goodsBuyersTv.setText(goodsList.get(position).getBuy1() + "人购买");
		
		
		// The position is stored on the icon so that the listener reads the index when the click
		// happens. Binding a recycled cell overwrites it with the new position.
		holder.goodsDiscountTv.setTag(position);
		
		
		// The filled icon needs both the goods flag and a non-empty stored uid. A logged-out user
		// therefore sees favorite_no even on goods flagged as favorite.
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", context);
		if ((goodsList.get(position).isFavorite() &&  !TextUtils.isEmpty(uid))) {
			holder.goodsDiscountTv.setImageResource(R.drawable.favorite_yes);
		} else {
			holder.goodsDiscountTv.setImageResource(R.drawable.favorite_no);
		}		
		holder.goodsDiscountTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uid is read again at click time, because the user may have logged in or out
				// since the cell was bound.
				int index = (Integer) v.getTag();
					if (goodsList.get(index).isFavorite()) {
						Toast.makeText(context, R.string.was_favorite, Toast.LENGTH_SHORT).show();
					} else {
						String uid = SharedPreferencesUtils.getSharedPreferences("uid", context);
						Log.i(TAG, " user id  = " + uid +  "  goods id = " + goodsList.get(index).getId());
						if (!TextUtils.isEmpty(uid)) {
							// The goods is added to the app and the request is sent before the
							// local flag is set. notifyDataSetChanged then redraws the cells, so
							// the icon turns into favorite_yes, and a second tap only shows the
							// was_favorite toast.
							app.addFavorite(goodsList.get(index));
							DataUtils.doFavoriteGoods(Constants.FAVORITE_ADD, uid, goodsList.get(index).getNumid(), handleForFavorite);
							
							Toast.makeText(context, R.string.add_favorite, Toast.LENGTH_SHORT).show();
							goodsList.get(index).setFavorite(true);
							notifyDataSetChanged();
						}else{
							// Without a uid the goods is left unflagged and login is opened
							// instead.
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
							return ;
						}
					}
			}
		});
		//包邮标
		if ("0".equals(goodsList.get(position).getIsfreight())) {
			holder.goodsPotIv.setVisibility(View.INVISIBLE);
			holder.goodsPostTv.setVisibility(View.INVISIBLE);
		} else if ("1".equals(goodsList.get(position).getIsfreight())) {
			holder.goodsPotIv.setVisibility(View.VISIBLE);
			holder.goodsPostTv.setVisibility(View.VISIBLE);
		}
		//积分标
		if ("0".equals(goodsList.get(position).getIsfanli())) {
			holder.goodsFanjifenFlag.setVisibility(View.INVISIBLE);
		} else if ("1".equals(goodsList.get(position).getIsfanli())) {
			holder.goodsFanjifenFlag.setVisibility(View.VISIBLE);
		}
		//购买标示
		String tataus = goodsList.get(position).getStatus();
		if(TextUtils.isEmpty(tataus)){
			tataus = goodsList.get(position).getGoodstatus();
		}
		if("1".equals(tataus)){
			holder.goodsStatus.setImageResource(R.drawable.yijieshu_shouye);
		}else if("2".equals(tataus)){
			holder.goodsStatus.setImageResource(R.drawable.weikaishi_shouye);
		}else if("3".equals(tataus)){
			holder.goodsStatus.setImageResource(R.drawable.yijieshu_shouye);
		}else if("4".equals(tataus)){
			holder.goodsStatus.setImageResource(R.drawable.quqianggou_shouye);
		}
		//每个购物商图标
		String imageUrl = goodsList.get(position).getImages();
		if(TextUtils.isEmpty(imageUrl)){
			imageUrl = goodsList.get(position).getImg210();
		}		
		if(TextUtils.isEmpty(imageUrl)){
			imageUrl = goodsList.get(position).getImg();
		}
		imageFetcher.loadImage(imageUrl,holder.goodsIv,null);
		return convertView;
	}
	
}
