/*
 * Supplies grid cells for a list of Goods. setData and setmImageFetcher hand in the list and the
 * image loader. getView binds each cell's title, price and image, and reuses recycled cells
 * through a ViewHolder kept in the view's tag.
 */
package com.android.manpianyi.adapter.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.model.Goods;
import com.android.tejiaaili.R;

import java.util.ArrayList;

/**
 * 每日签到页今日热卖商品的网格
 */
public class TodayGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private ImageFetcher imageFetcher;

	public TodayGridAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller refreshes
	 * the grid.
	 */
	public void setData(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	/**
	 * Must be set before the grid draws, since getView calls the fetcher for every cell.
	 */
	public void setmImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Goods object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView goodsIv;
		public TextView goodsNameTv;
		public TextView goodsPriceTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.today_goods_item_grid, null);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.iv_jingxuan_grid_logo);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.tv_jingxuan_name);
			holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the placeholder on each bind so a recycled cell does not keep the previous item's
		// picture while the new image loads.
		holder.goodsIv.setBackgroundResource(R.drawable.proxy1);
		holder.goodsNameTv.setText(goodsList.get(position).getTitle());
		// For example, a price of "9.9" shows as "￥9.9".
		holder.goodsPriceTv.setText("￥" + goodsList.get(position).getPrice());
		imageFetcher.loadImage(goodsList.get(position).getImg(), holder.goodsIv, null);
		return convertView;
	}

}
