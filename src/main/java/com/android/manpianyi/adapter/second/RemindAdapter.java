/*
 * Binds a list of goods to reminder rows that show title, price, struck-through old price, a
 * reminder time, a status image and a picture. setData stores the list and getCount returns its
 * size. getView reuses each row's cached views and reads every field from the goods at that
 * position.
 */
package com.android.manpianyi.adapter.second;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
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

public class RemindAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<Goods> mGoodsList = new ArrayList<Goods>();
	private ImageFetcher mImageFetcher ;
	public RemindAdapter(Context context,ImageFetcher imageFetcher) {
		layoutInflater = LayoutInflater.from(context);
		mImageFetcher = imageFetcher;
	}
	
	/**
	 * Keeps the caller's list itself; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<Goods> goodsList){
		mGoodsList = goodsList;
	}
	@Override
	public int getCount() {
		// A null list throws here, so pass an empty list instead of null.
		return mGoodsList.size();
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
		ViewHolder holder;
		// Views are looked up only when a row is inflated. The strike-through flags set then stay
		// with the recycled TextViews.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_listview_remind, null);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_jinxuan_logo);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.textView_name);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.textView_price);
			holder.goodsOldPrice = (TextView) convertView.findViewById(R.id.textView_old_price);
			holder.goodsRemindTime = (TextView) convertView.findViewById(R.id.textView_remind_time);
			holder.goodsBuy = (ImageView) convertView.findViewById(R.id.imageView_status);
			
			holder.goodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			
			holder.goodsOldPriceFuhao =  (TextView) convertView.findViewById(R.id.textView_old_price_fuhao);
			holder.goodsOldPriceFuhao.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.goodsNameTv.setText(mGoodsList.get(position).getTitle());
		holder.goodsPrice.setText(mGoodsList.get(position).getPrice());
		holder.goodsOldPrice.setText(mGoodsList.get(position).getOldprice());
		
		// Uses kqtime when it has text and falls back to starttime as given, even when that is
		// empty too.
		String startTime = mGoodsList.get(position).getKqtime();
		if(TextUtils.isEmpty(startTime)){
			startTime = mGoodsList.get(position).getStarttime();
		}
		
		holder.goodsRemindTime.setText(startTime);
		
		// Values "1" to "4" set their image; any other value shows the layout's own image, not the
		// one of whichever row last used this recycled view.
		if ("1".equals(mGoodsList.get(position).getGoodstatus())) {
			// Status 1 shows the ended image, as status 3 does below.
			holder.goodsBuy.setImageResource(R.drawable.yijieshu_shouye);
		} else if ("2".equals(mGoodsList.get(position).getGoodstatus())) {
			holder.goodsBuy.setImageResource(R.drawable.weikaishi_shouye);
		} else if ("3".equals(mGoodsList.get(position).getGoodstatus())) {
			holder.goodsBuy.setImageResource(R.drawable.yijieshu_shouye);
		} else if ("4".equals(mGoodsList.get(position).getGoodstatus())) {
			holder.goodsBuy.setImageResource(R.drawable.quqianggou_shouye);
		} else {
			holder.goodsBuy.setImageResource(R.drawable.weikaishi_shouye);
		}
		
		// Prefers the 210 image and falls back to img when it is null or empty, then hands the
		// result to the fetcher.
		String imageUrl = mGoodsList.get(position).getImg210();
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = mGoodsList.get(position).getImg();
		}
		 
		mImageFetcher.loadImage(imageUrl, holder.goodsImage, null);
		return convertView;
	}

	class ViewHolder {
		public ImageView goodsImage;
		public TextView goodsNameTv;
		public TextView goodsPrice;
		public TextView goodsOldPrice;
		public TextView goodsOldPriceFuhao;
		public TextView goodsRemindTime;
		public ImageView goodsBuy;
	}
}
