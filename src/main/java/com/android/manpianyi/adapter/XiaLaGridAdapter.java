/*
 * Fills a grid of category names, one cell per string, and marks one cell as chosen. Each inflated
 * item is sized to the constructor's width and height inside a wrap-content wrapper, which is what
 * getView returns and gets back for reuse. The chosen index lives in chooseId, and getView colors
 * that cell's text view differently from the rest.
 */
package com.android.manpianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tejiaaili.R;

import java.util.ArrayList;

public class XiaLaGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<String> goodsTypeNameList = new ArrayList<String>();
	private Context context;
	private int width;
	private int height;

	public int getChooseId() {
		return chooseId;
	}

	public void setChooseId(int chooseId) {
		this.chooseId = chooseId;
	}

	/**
	 * Starts at 0, so the first cell is marked until setChooseId runs; an index outside the list
	 * marks none. Setting it does not redraw; a cell changes only when getView next runs for it.
	 */
	private int chooseId;

	public XiaLaGridAdapter(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<String> goodsTypeNameList) {
		this.goodsTypeNameList = goodsTypeNameList;
	}

	@Override
	public int getCount() {
		return goodsTypeNameList.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = layoutInflater.inflate(R.layout.xiala_grid_item, null);
			convertView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			viewHolder.fenLeiTv = (TextView) convertView.findViewById(R.id.tv_fenlei);
			rl.addView(convertView);
			convertView = rl;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.fenLeiTv.setText(goodsTypeNameList.get(position));

		// Both branches set a background so a recycled cell never keeps an old color; with
		// chooseId 2 and five names, only position 2 gets green_title.
		if (getChooseId() == position) {
			viewHolder.fenLeiTv.setBackgroundResource(R.color.green_title);
		} else {
			viewHolder.fenLeiTv.setBackgroundResource(R.color.red);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView fenLeiTv;
	}
}
