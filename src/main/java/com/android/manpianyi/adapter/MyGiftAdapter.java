/*
 * Shows DuiHuan records as list rows. Each row has an image, the title, the credit cost, the
 * express and express_number fields after an order-number label, and a status in red or green.
 * setData supplies the list and setImageFetcher the loader, which getView uses for every row, so
 * both must be set before the list is drawn.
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
import com.android.manpianyi.model.DuiHuan;
import com.android.tejiaaili.R;

import java.util.LinkedList;

public class MyGiftAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private LinkedList<DuiHuan> duiHuanList = new LinkedList<DuiHuan>();
	private ImageFetcher mImageFetcher;
	private Context mContext;

	public MyGiftAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	/**
	 * Keeps the caller's list reference without refreshing; the caller must call
	 * notifyDataSetChanged.
	 */
	public void setData(LinkedList<DuiHuan> duiHuanList) {
		this.duiHuanList = duiHuanList;
	}

	@Override
	public int getCount() {

		return duiHuanList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their views cached in a ViewHolder tag. Recycled rows reuse
		// them, so each field is rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.gift_item, null);
			holder.giftIv = (ImageView) convertView
					.findViewById(R.id.iv_gift_logo);
			holder.giftNameTv = (TextView) convertView
					.findViewById(R.id.tv_gift_name);
			holder.giftPointTv = (TextView) convertView
					.findViewById(R.id.tv_gift_point);
			holder.giftDateTv = (TextView) convertView
					.findViewById(R.id.tv_gift_date);
			holder.giftStatusTv = (TextView) convertView
					.findViewById(R.id.tv_gift_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.giftIv.setBackgroundResource(R.drawable.proxy1);
		holder.giftNameTv.setText(duiHuanList.get(position).getTitle());
		// Credit gets the 积分 suffix, e.g. "500" shows as "500积分".
		holder.giftPointTv.setText(duiHuanList.get(position).getCredit()
				+ "积分");
		// Joins express and express_number with a single space after the 订单号 label.
		holder.giftDateTv.setText("订  单  号："
				+ duiHuanList.get(position).getExpress()
				+ " "+duiHuanList.get(position).getExpress_number());

		// A dstatus of "1" shows 已发货 in red and "0" shows 未发货 in green. Any other dstatus keeps
		// the text and colour of the recycled row.
		if ("1".equals(duiHuanList.get(position).getDstatus())) {
			holder.giftStatusTv.setText("已发货");
			holder.giftStatusTv.setTextColor(mContext.getResources().getColor(R.color.red));
		} else if ("0".equals(duiHuanList.get(position).getDstatus())) {
			holder.giftStatusTv.setText("未发货");
			holder.giftStatusTv.setTextColor(mContext.getResources().getColor(R.color.green_title));
		}

		// Loads img_210 over the proxy1 placeholder background set above.
		mImageFetcher.loadImage(duiHuanList.get(position).getImg_210(),
				holder.giftIv, null);

		return convertView;
	}

	class ViewHolder {
		public ImageView giftIv;
		public TextView giftNameTv;
		public TextView giftPointTv;
		public TextView giftDateTv;
		public TextView giftStatusTv;
	}

}
