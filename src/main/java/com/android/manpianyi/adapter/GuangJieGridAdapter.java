/*
 * Shows a list of GoodsType as grid cells, each with a name and a picture loaded from picpath.
 * Each cell inflates guangjie_grid_item and fixes it at the width and height given to the
 * constructor. The inflated view is wrapped in a RelativeLayout, which is what the grid receives
 * and recycles. setImageFetcher must be called before the first getView.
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
import com.android.manpianyi.model.GoodsType;
import com.android.tejiaaili.R;

import java.util.LinkedList;

public class GuangJieGridAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private ImageFetcher imageFetcher;
	private Context context;
	private LinkedList<GoodsType> goodsTypeList = new LinkedList<GoodsType>();
	
	private int width;
	private int height;
	
	/**
	 * width and height are the pixel size given to every cell's inflated layout.
	 */
	public GuangJieGridAdapter(Context context,int width,int height){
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
	public void setData(LinkedList<GoodsType> goodsTypeList) {
		this.goodsTypeList = goodsTypeList;
	}
	
	@Override
	public int getCount() {
		return goodsTypeList.size();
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
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The grid's direct child carries AbsListView.LayoutParams. The fixed cell size can
			// therefore only be applied as RelativeLayout params on the inner view inside this
			// wrapper.
			RelativeLayout rl = new RelativeLayout(context);
			android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(lp);
			convertView = layoutInflater.inflate(R.layout.guangjie_grid_item,null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
			convertView.setLayoutParams(layoutParams);
			holder.jingXuanIv = (ImageView) convertView
					.findViewById(R.id.iv_jingxuan_grid_logo);
			holder.jingXuanTitle = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_discount);
			rl.addView(convertView);
			// The holder is tagged on the wrapper, because the wrapper is what comes back later as
			// convertView.
			convertView = rl;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// proxy1 is the placeholder shown until the picture arrives.
		holder.jingXuanIv.setBackgroundResource(R.drawable.proxy1);
		holder.jingXuanTitle.setText(goodsTypeList.get(position).getName());
		
		imageFetcher.loadImage(goodsTypeList.get(position).getPicpath(),holder.jingXuanIv,null);
		return convertView;
	}

}
