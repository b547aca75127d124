/*
 * Binds a list of favorite goods, where each row shows an image, the title, the price and a
 * struck-through old price. Rows are recycled through a ViewHolder kept in the view's tag. setData
 * swaps the backing list without redrawing, and setImageFetcher must be called before the first
 * row is drawn.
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

import java.util.LinkedList;

public class MyFavoriteAdapter extends BaseAdapter {

	/**
	 * LinkedList.get walks from the nearer end, so each lookup in getView costs time in proportion
	 * to the position.
	 */
	private LinkedList<Goods> favoriteList = new LinkedList<Goods>();
	private LayoutInflater layoutInflater;
	private ImageFetcher mImageFetcher;

	public MyFavoriteAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void setImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	public void setData(LinkedList<Goods> favoriteList) {
		this.favoriteList = favoriteList;
	}

	@Override
	public int getCount() {
		return favoriteList.size();
	}

	/**
	 * The boxed position itself is returned as the item, and the position also serves as the id.
	 */
	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_listview_favorite, null);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.iv_jinxuan_logo);
			holder.favoriteNameTv = (TextView) convertView.findViewById(R.id.textView_name);
			holder.favoritePriceTv = (TextView) convertView.findViewById(R.id.textView_price);
			holder.favoriteOldPriceTv = (TextView) convertView.findViewById(R.id.textView_old_price);
			// The strike-through flag is set once, when the row is created, because recycled rows
			// keep their paint.
			holder.favoriteOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.favoriteOldPriceFuhaoTv = (TextView) convertView.findViewById(R.id.textView_old_price_fuhao);
			holder.favoriteOldPriceFuhaoTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.favoriteNameTv.setText(favoriteList.get(position).getTitle());
		holder.favoritePriceTv.setText(favoriteList.get(position).getPrice());
		String oldPrice = favoriteList.get(position).getOldprice();
		// An empty old price is cleared explicitly, since a recycled row would otherwise keep the
		// previous item's text.
		if (!TextUtils.isEmpty(oldPrice)) {
			holder.favoriteOldPriceTv.setText(favoriteList.get(position).getOldprice());
		}else {
			holder.favoriteOldPriceTv.setText("");
		}
		// Only img210 is used as the image for this list.
		mImageFetcher.loadImage(favoriteList.get(position).getImg210(), holder.goodsIv, null);

		return convertView;
	}

	class ViewHolder {
		public ImageView goodsIv;
		public TextView favoriteNameTv;
		public TextView favoritePriceTv;
		public TextView favoriteOldPriceTv;
		public TextView favoriteOldPriceFuhaoTv;

	}

}
