/*
 * Shows a list of Goods as fixed-size grid cells with a square image, a title, a price and buyer
 * count, and a rounded discount in tenths. Like the other grid adapters here, each cell is an
 * inflated guangjie_info_grid_item inside a RelativeLayout wrapper, with the ViewHolder tagged on
 * the wrapper. When the old and new price strings differ, the discount is computed from the two
 * parsed prices and shown as a whole number of 折, never below 1. setImageFetcher must be called
 * before the grid draws.
 */
package com.android.manpianyi.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.model.Goods;
import com.android.tejiaaili.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.Locale;

public class GuangJieInfoGridAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private ImageFetcher imageFetcher;
	private Context context;
	private LinkedList<Goods> goodsList = new LinkedList<Goods>();
	
	private int width;
	private int height;
	
	public GuangJieInfoGridAdapter(Context context,int width,int height){
		this.context = context;
		this.width = width;
		this.height = height;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}
	
	/**
	 * Keeps the caller's list reference; no refresh is triggered here.
	 */
	public void setData(LinkedList<Goods> goodsList) {
		this.goodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}


	class ViewHolder {
		public ImageView jingXuanIv;
		public TextView jingXuanTitle;
		public TextView jingXuanPrice;
		public TextView jingXuanOldPrice;
		public TextView jingXuanDiscount;
		public TextView jingXuanBuyer;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			RelativeLayout rl = new RelativeLayout(context);
			android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(lp);
			// shangpin_bg_2 is set on the wrapper, so it frames the whole cell.
			rl.setBackgroundResource(R.drawable.shangpin_bg_2);
			convertView = layoutInflater.inflate(R.layout.guangjie_info_grid_item,null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
			// The image is a square 30 px narrower than the cell; for example, a width of 200
			// gives a 170 by 170 image.
			RelativeLayout.LayoutParams layoutParamsForIv = new RelativeLayout.LayoutParams(width - 30,width - 30);
			convertView.setLayoutParams(layoutParams);
			holder.jingXuanIv = (ImageView) convertView
					.findViewById(R.id.iv_guangjie_info_logo);
			holder.jingXuanIv.setLayoutParams(layoutParamsForIv);
			holder.jingXuanTitle = (TextView) convertView
					.findViewById(R.id.tv_guangjie_info_name);
			holder.jingXuanPrice = (TextView) convertView
					.findViewById(R.id.tv_guangjie_info_price);
			holder.jingXuanOldPrice = (TextView) convertView
					.findViewById(R.id.tv_guangjie_info_old_price);
			// Set once at inflation; the flag stays on recycled cells.
			holder.jingXuanOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.jingXuanDiscount  = (TextView) convertView
					.findViewById(R.id.tv_guangjie_info_discount);
			holder.jingXuanBuyer = (TextView) convertView
					.findViewById(R.id.tv_guangjie_info_people);
			rl.addView(convertView);
			convertView = rl;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.jingXuanIv.setBackgroundResource(R.drawable.proxy1);
		holder.jingXuanTitle.setText(goodsList.get(position).getLtitle());
		holder.jingXuanPrice.setText("￥" + goodsList.get(position).getPrice());
		
		holder.jingXuanOldPrice.setText("￥" + goodsList.get(position).getOldprice());
		holder.jingXuanBuyer.setText(goodsList.get(position).getBuy1() + "人购买");	
		// The prices are compared as strings, so "50" and "50.0" count as different. Equal prices
		// hide both the old price and the discount. getOldprice must not return null.
		if (goodsList.get(position).getOldprice().equals(goodsList.get(position).getPrice())){
			holder.jingXuanOldPrice.setVisibility(View.GONE);
			holder.jingXuanDiscount.setVisibility(View.GONE);
		}else {
			holder.jingXuanOldPrice.setVisibility(View.VISIBLE);
			holder.jingXuanDiscount.setVisibility(View.VISIBLE);
			// 折扣
			float priceNew = Float.parseFloat(goodsList.get(position).getPrice());
			float priceOld = Float.parseFloat(goodsList.get(position).getOldprice());
			// A ratio times ten gives the discount; for example 35 over 50 gives 7.0, shown as
			// "7折". The point is a dot in every locale, as the split below expects.
			DecimalFormat df = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));  
			String dis = df.format((priceNew/priceOld)*10);
			
			// 按小数位四舍五入为整数折扣，最低显示1折
			String tmps [] = dis.split("\\.");
			if ("".equals(tmps[0])) {
				tmps = ("0"+dis).split("\\.");
			} 
			// An old price of 0 makes the ratio infinite, and the formatted text has no dot. The
			// branch is then skipped and the discount text keeps whatever the recycled cell
			// showed.
			if (tmps.length == 2) {
				// A tenths digit of 5 to 9 rounds up, and 0 to 4 keeps the whole part.
				if (Integer.parseInt(tmps[1]) > 4) {
					dis = String.valueOf(Integer.parseInt(tmps[0]) + 1);
				}else {
					dis = tmps[0];
				}
				
				if ("0".equals(dis)) {
					dis = "1";
				}
				holder.jingXuanDiscount.setText(String.valueOf(dis) + "折");
			}
			
		}
		// The picture comes from img160, with the proxy1 background showing until it loads.
		imageFetcher.loadImage(goodsList.get(position).getImg160(),holder.jingXuanIv,null);
		return convertView;
	}

}
