/*
 * Feeds a list view with one row per Order, showing its title, seller, price, pay time, order
 * number, points and a picture. The host builds it with a Context, installs the list with setData
 * and must call setImageFetcher before any row is drawn, because getView passes every row's image
 * address to that fetcher. Rows reuse their seven child views through a holder kept in each row's
 * tag, so the lookups happen once per inflated row.
 */
package com.android.manpianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.model.Order;
import com.android.tejiaaili.R;

import java.util.LinkedList;

public class MyJiFenBackAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ImageFetcher mImageFetcher;
	/**
	 * Starts empty so getCount returns 0 before setData runs; setData stores the caller's list
	 * itself, so getCount and getView read whatever that list holds when they run.
	 */
	private LinkedList<Order> orderList = new LinkedList<Order>();

	public MyJiFenBackAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void setImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	public void setData(LinkedList<Order> orderList) {
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Order; a caller wanting the Order indexes the list
		// it passed to setData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated, its
		// child views are cached in a new holder and the holder is stored as the tag for later
		// reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.jifen_back_item, null);
			viewHolder.jiFenBackIv = (ImageView) convertView.findViewById(R.id.iv_jifen_back_logo);
			viewHolder.jiFenBackNameTv = (TextView) convertView.findViewById(R.id.tv_jifen_back_name);
			viewHolder.jiFenBackShopTv = (TextView) convertView.findViewById(R.id.tv_jifen_back_shop);
			viewHolder.jiFenBackPriceTv = (TextView) convertView.findViewById(R.id.tv_jifen_back_price);
			viewHolder.jiFenBackDateTv = (TextView) convertView.findViewById(R.id.tv_jifen_back_date);
			viewHolder.jiFenBackBianHaoTv = (TextView) convertView.findViewById(R.id.tv_jifen_back_bianhao);
			viewHolder.jiFenBackJifenTv = (TextView) convertView.findViewById(R.id.tv_jifen_back_jifen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The fixed background is set again on every bind, recycled row or not, before the fetcher
		// is given this order's image for the same view.
		viewHolder.jiFenBackIv.setBackgroundResource(R.drawable.proxy1);
		viewHolder.jiFenBackNameTv.setText(orderList.get(position).getItem_title());
		// Labels are built by string concatenation, so an Order with pay_price 12.5 and score 30
		// shows "￥12.5" and "30积分".
		viewHolder.jiFenBackShopTv.setText("卖家掌柜：" + orderList.get(position).getSeller_nick());
		viewHolder.jiFenBackPriceTv.setText("￥" + orderList.get(position).getPay_price());
		viewHolder.jiFenBackDateTv.setText("日期：" + orderList.get(position).getPay_time());
		viewHolder.jiFenBackBianHaoTv.setText("订单编号：" + orderList.get(position).getTrade_id());
		viewHolder.jiFenBackJifenTv.setText(orderList.get(position).getScore() + "积分");
		// Depends on setImageFetcher having been called earlier; the third argument is passed as
		// null.
		mImageFetcher.loadImage(orderList.get(position).getImg210(), viewHolder.jiFenBackIv, null);
		return convertView;
	}

	class ViewHolder {
		public ImageView jiFenBackIv;
		public TextView jiFenBackNameTv;
		public TextView jiFenBackShopTv;
		public TextView jiFenBackPriceTv;
		public TextView jiFenBackDateTv;
		public TextView jiFenBackBianHaoTv;
		public TextView jiFenBackJifenTv;
	}
}
