/*
 * Fills a grid with one cell per Shop, showing its short title and logo. Each cell is a
 * wrap-content wrapper with a fixed background around the inflated item, which is forced to the
 * constructor's width and height. setImageFetcher must be called before cells are drawn, since
 * getView passes each logo address to that fetcher, and setData installs the list that getCount
 * and getView index.
 */
package com.android.manpianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.model.Shop;
import com.android.tejiaaili.R;

import java.util.LinkedList;

public class PinPaiGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private LinkedList<Shop> shopList = new LinkedList<Shop>();
	private ImageFetcher imageFetcher;
	/**
	 * Size in pixels given to every inflated item; width 200 and height 150 put each cell's
	 * content in a 200 by 150 box.
	 */
	private int width;
	private int height;

	public PinPaiGridAdapter(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public void setData(LinkedList<Shop> shopList) {
		this.shopList = shopList;
	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither an item nor a distinct id is exposed: every position yields null here and 0
		// below.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			RelativeLayout rl = new RelativeLayout(context);
			rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			rl.setBackgroundResource(R.drawable.dianpu_bg_2);
			// Inflated with no parent, so the item's size comes from the params set below rather
			// than from the layout root.
			convertView = layoutInflater.inflate(R.layout.pinpai_grid_item, null);
			viewHolder.shopIv = (ImageView) convertView.findViewById(R.id.iv_pinpai_grid_logo);
			viewHolder.shopName = (TextView) convertView.findViewById(R.id.tv_pinpai_grid_name);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
			convertView.setLayoutParams(rp);
			rl.addView(convertView);
			// The wrapper replaces convertView and carries the tag, so a recycled view is always
			// the wrapper and the holder still points at the inner item's views.
			convertView = rl;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.shopName.setText(shopList.get(position).getShop_stitle());
		imageFetcher.loadImage(shopList.get(position).getShop_logo(), viewHolder.shopIv, null);
		return convertView;
	}

	class ViewHolder {
		public ImageView shopIv;
		public TextView shopName;
	}
}
