/*
 * Binds a list of Goods to list rows. Each row shows an image, the title, the current price and a
 * struck-through old price, a sale-status image, a credit-return badge and a favorite heart.
 * setData supplies the list and setImageFetcher supplies the loader, which getView uses on every
 * row, so the loader must be set before the first row is drawn. Tapping the heart shows a toast if
 * the item is already a favorite and opens LoginActivity if no uid is stored. Otherwise it records
 * the favorite in the application object and on the server, then redraws.
 */
package com.android.manpianyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import java.util.ArrayList;

public class JingXuanAdapter extends BaseAdapter {
	private static final String TAG = "JingXuanAdapter";
	private LayoutInflater layoutInflater;
	private Context mContext;
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private ImageFetcher imageFetcher;
	private ManPianYiApplication app;

	public JingXuanAdapter(Context context, ManPianYiApplication application) {
		this.mContext = context;
		this.app = application;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Keeps the caller's list reference and does not refresh the view, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {

		return goodsList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view is inflated and its child lookups are cached in a ViewHolder stored as its
		// tag. Recycled rows reuse those lookups, so every field below is reset on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_list_jiukuaijiu,
					null);
			holder.goodsIv = (ImageView) convertView
					.findViewById(R.id.iv_jinxuan_logo);
			holder.goodsNameTv = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.goodsPriceTv = (TextView) convertView
					.findViewById(R.id.textView_price);
			holder.goodsOldPriceTv = (TextView) convertView
					.findViewById(R.id.textView_old_price);
			holder.goodsOldPriceFuhaoTv = (TextView) convertView
					.findViewById(R.id.textView_old_price_fuhao);
			// Strike-through is applied once at inflation, since the Paint stays with the TextView
			// when the row is recycled.
			holder.goodsOldPriceTv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			holder.goodsOldPriceFuhaoTv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

			holder.goodsGoBuy = (ImageView) convertView
					.findViewById(R.id.btn_go_buy);
			holder.goodsReturnJifen = (ImageView) convertView
					.findViewById(R.id.btn_return_jifen);
			holder.goodsFavorite = (ImageView) convertView
					.findViewById(R.id.imageView_favorite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The heart's tag carries the row position, so the click listener reads the item the view
		// currently shows after recycling.
		holder.goodsFavorite.setTag(position);
		holder.goodsIv.setBackgroundResource(R.drawable.proxy1);
		holder.goodsNameTv.setText(goodsList.get(position).getTitle());
		holder.goodsPriceTv.setText(goodsList.get(position).getPrice());
		holder.goodsOldPriceTv.setText(goodsList.get(position).getOldprice());

		// An old price equal to the price, e.g. both "9.9", is hidden with INVISIBLE so the row
		// keeps its layout.
		if (goodsList.get(position).getOldprice()
				.equals(goodsList.get(position).getPrice())) {
			holder.goodsOldPriceTv.setVisibility(View.INVISIBLE);
		} else {
			holder.goodsOldPriceTv.setVisibility(View.VISIBLE);
		}
		if ("0".equals(goodsList.get(position).getIsfreight())) {

		} else if ("1".equals(goodsList.get(position).getIsfreight())) {

		}

		// Only "0" and "1" change the badge; any other value keeps the visibility left by the
		// recycled row.
		if ("0".equals(goodsList.get(position).getIsfanli())) {
			holder.goodsReturnJifen.setVisibility(View.INVISIBLE);
		} else if ("1".equals(goodsList.get(position).getIsfanli())) {
			holder.goodsReturnJifen.setVisibility(View.VISIBLE);
		}

		String uid = SharedPreferencesUtils.getSharedPreferences("uid",
				mContext);
		// The heart is filled only when the item is a favorite and a uid is stored, so a
		// logged-out user sees every heart empty.
		if (goodsList.get(position).isFavorite() && !TextUtils.isEmpty(uid)) {
			holder.goodsFavorite.setImageResource(R.drawable.favorite_yes);
		} else {
			holder.goodsFavorite.setImageResource(R.drawable.favorite_no);
		}

		holder.goodsFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				String uid = SharedPreferencesUtils.getSharedPreferences("uid",
						mContext);

				if (goodsList.get(index).isFavorite()) {
					Toast.makeText(mContext, R.string.was_favorite,
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i(TAG, " user id  = " + uid + "  goods id = "
							+ goodsList.get(index).getId());
					if (!TextUtils.isEmpty(uid)) {
						// The item is added locally and sent with its numid, then marked favorite
						// and redrawn, so the heart fills without waiting for the server reply.
						app.addFavorite(goodsList.get(index));
						DataUtils.doFavoriteGoods(Constants.FAVORITE_ADD, uid,
								goodsList.get(index).getNumid(),
								handForFavorite);
						Toast.makeText(mContext, R.string.add_favorite,
								Toast.LENGTH_SHORT).show();
						goodsList.get(index).setFavorite(true);
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});

		// Status falls back to goodstatus when empty; e.g. status "" with goodstatus "2" shows
		// weikaishi_shouye. "1" and "3" share an image, and any other value keeps the recycled
		// row's image.
		String tataus=goodsList.get(position).getStatus();
		if(TextUtils.isEmpty(tataus)){
			tataus=goodsList.get(position).getGoodstatus();
		}
		if ("1".equals(tataus)) {
			holder.goodsGoBuy.setImageResource(R.drawable.yijieshu_shouye);
		} else if ("2".equals(tataus)) {
			holder.goodsGoBuy.setImageResource(R.drawable.weikaishi_shouye);
		}else if ("3".equals(tataus)) {
			holder.goodsGoBuy.setImageResource(R.drawable.yijieshu_shouye);
		}else if ("4".equals(tataus)) {
			holder.goodsGoBuy.setImageResource(R.drawable.quqianggou_shouye);
		}

		// Uses the first non-empty of img160, img210 and img; proxy1 was set beforehand as the
		// placeholder background.
		String imageUrl = goodsList.get(position).getImg160();
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = goodsList.get(position).getImg210();
		}
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = goodsList.get(position).getImg();
		}
		imageFetcher.loadImage(imageUrl, holder.goodsIv, null);
		return convertView;
	}

	Handler handForFavorite = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	class ViewHolder {
		public ImageView goodsIv;
		public TextView goodsNameTv;
		public TextView goodsPriceTv;
		public TextView goodsOldPriceTv;
		public TextView goodsOldPriceFuhaoTv;
		public ImageView goodsGoBuy;
		public ImageView goodsReturnJifen;
		public ImageView goodsFavorite;
	}
}
