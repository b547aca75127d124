/*
 * Supplies a list with one row per ShopType, showing its name and a picture taken from its picture
 * path. setData installs the list that getCount and getView read, and setImageFetcher must come
 * before the first row is drawn because getView passes each picture path to that fetcher. Rows
 * reuse their child views through a holder stored in the row's tag.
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
import com.android.manpianyi.model.ShopType;
import com.android.tejiaaili.R;

import java.util.LinkedList;

public class PinPaiAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private LinkedList<ShopType> shopTypeList = new LinkedList<ShopType>();
	private ImageFetcher imageFetcher;

	public PinPaiAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void setData(LinkedList<ShopType> shopTypeList) {
		this.shopTypeList = shopTypeList;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return shopTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as the item, not the ShopType.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflating and looking up the two child views happens only when no recycled row is given;
		// otherwise the holder cached in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.pinpai_item, null);
			viewHolder.pinPaiIv = (ImageView) convertView.findViewById(R.id.iv_pinpai_logo);
			viewHolder.pinPaiName = (TextView) convertView.findViewById(R.id.tv_pinpai_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.pinPaiName.setText(shopTypeList.get(position).getCname());
		imageFetcher.loadImage(shopTypeList.get(position).getPicpath(), viewHolder.pinPaiIv, null);
		return convertView;
	}

	class ViewHolder {
		public TextView pinPaiName;
		public ImageView pinPaiIv;
	}
}
