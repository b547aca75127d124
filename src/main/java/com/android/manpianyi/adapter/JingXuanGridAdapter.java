/*
 * Binds Goods to grid cells. Each cell shows an image, the title, the current price and a
 * struck-through old price, a buyer count, freight and credit-return markers, a sale-status image
 * and a favorite heart held in goodsDiscountTv. The caller fills the adapter with setData and
 * setImageFetcher, and getView needs the fetcher on every cell. Tapping the heart shows a toast if
 * the item is already a favorite and opens LoginActivity if no uid is stored. Otherwise it records
 * the favorite in the application object and on the server, marks the item and redraws.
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

public class JingXuanGridAdapter extends BaseAdapter {
	
	private static final String TAG = "JingXuanGridAdapter";
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private ImageFetcher imageFetcher;
	private ManPianYiApplication app;

	public JingXuanGridAdapter(Context context,ManPianYiApplication application) {
		this.context = context;
		this.app = application;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Stores the caller's list reference; it does not call notifyDataSetChanged, so the caller
	 * must.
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

		// Returns null for every position, and getItemId below returns 0, so items must be read
		// from the list given to setData.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new cell and kept in a ViewHolder tag.
		// Recycled cells reuse them, so each field is reset below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater
					.inflate(R.layout.jingxuan_grid_item, null);
			holder.goodsIv = (ImageView) convertView
					.findViewById(R.id.iv_jingxuan_grid_logo);
			holder.goodsNameTv = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_name);
			holder.goodsPriceTv = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_price);
			holder.goodsOldPriceTv = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_old_price);
			holder.goodsOldPriceFuhaoTv = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_old_price_fuhao);
			// Strike-through is applied once at inflation, since the Paint stays with the recycled
			// TextView.
			holder.goodsOldPriceTv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			holder.goodsOldPriceFuhaoTv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			holder.goodsBuyersTv=(TextView) convertView
					.findViewById(R.id.tv_jinxuan_buyers);

			holder.goodsDiscountTv=(ImageView) convertView
					.findViewById(R.id.tv_jingxuan_discount);
			holder.goodsPotIv=(ImageView) convertView
					.findViewById(R.id.iv_jinxuan_green_pot);
			holder.goodsPostTv=(TextView) convertView
					.findViewById(R.id.tv_jinxuan_post);
			holder.goodsPot2Iv=(ImageView) convertView
					.findViewById(R.id.iv_jinxuan_red_pot);
			holder.goodsPost2Tv=(TextView) convertView
					.findViewById(R.id.tv_jinxuan_jifen_back);
			holder.goodsStatus = (ImageView) convertView
					.findViewById(R.id.button_qugoumai);
			holder.goodsFanjifenFlag = (ImageView) convertView
					.findViewById(R.id.fanjifen_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goodsIv.setBackgroundResource(R.drawable.proxy1);
		holder.goodsNameTv.setText(goodsList.get(position).getTitle());
		holder.goodsPriceTv.setText(goodsList.get(position).getPrice());
		// The old price is trimmed before display, unlike the current price.
		holder.goodsOldPriceTv.setText(goodsList.get(position).getOldprice()
				.trim());
		// Appends the buyer label to buy1, e.g. "25" shows as "25人购买".
		holder.goodsBuyersTv.setText(goodsList.get(position).getBuy1()+"人购买");
		// The heart's tag holds the position, so the listener reads the item the cell currently
		// shows after recycling. The listener itself is replaced on every bind.
		holder.goodsDiscountTv.setTag(position);
		String uid = SharedPreferencesUtils.getSharedPreferences("uid",
				context);
		// The heart is filled only when the item is a favorite and a uid is stored; logged-out
		// users see all hearts empty.
		if (goodsList.get(position).isFavorite() && !TextUtils.isEmpty(uid)) {
			holder.goodsDiscountTv.setImageResource(R.drawable.favorite_yes);
		} else {
			holder.goodsDiscountTv.setImageResource(R.drawable.favorite_no);
		}
		holder.goodsDiscountTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				
				// An item already marked favorite only shows a toast, and uid is read only on the
				// branch that may send a request.
				if (goodsList.get(index).isFavorite()) {
					Toast.makeText(context, R.string.was_favorite,
							Toast.LENGTH_SHORT).show();
				} else {
					String uid = SharedPreferencesUtils.getSharedPreferences("uid",
							context);
					Log.i(TAG, " user id  = " + uid + "  goods id = "
							+ goodsList.get(index).getId());
					if (!TextUtils.isEmpty(uid)) {
						// Adds the item locally and sends its numid to the server, then marks it
						// and redraws so the heart fills without waiting for the reply.
						app.addFavorite(goodsList.get(index));
						DataUtils.doFavoriteGoods(Constants.FAVORITE_ADD, uid,
								goodsList.get(index).getNumid(),
								handleForFavorite);
						Toast.makeText(context, R.string.add_favorite,
								Toast.LENGTH_SHORT).show();
						goodsList.get(index).setFavorite(true);
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
		
		// Freight "0" hides the post indicator and "1" shows it. Other values leave the recycled
		// visibility unchanged.
		if ("0".equals(goodsList.get(position).getIsfreight())) {
			holder.goodsPotIv.setVisibility(View.INVISIBLE);
			holder.goodsPostTv.setVisibility(View.INVISIBLE);
		} else if ("1".equals(goodsList.get(position).getIsfreight())) {
			holder.goodsPotIv.setVisibility(View.VISIBLE);
			holder.goodsPostTv.setVisibility(View.VISIBLE);
		}

		// Only "0" and "1" toggle the credit-return flag; any other value keeps the recycled
		// cell's visibility.
		if ("0".equals(goodsList.get(position).getIsfanli())) {
			holder.goodsFanjifenFlag.setVisibility(View.INVISIBLE);
		} else if ("1".equals(goodsList.get(position).getIsfanli())) {
			holder.goodsFanjifenFlag.setVisibility(View.VISIBLE);
		}
		
		// Status falls back to goodstatus when empty; e.g. status "" with goodstatus "4" shows
		// quqianggou_shouye. "1" and "3" share an image, and any other value keeps the recycled
		// cell's image.
		String tataus=goodsList.get(position).getStatus();
		if(TextUtils.isEmpty(tataus)){
			tataus=goodsList.get(position).getGoodstatus();
		}

		if ("1".equals(tataus)) {
			holder.goodsStatus.setImageResource(R.drawable.yijieshu_shouye);
		} else if ("2".equals(tataus)) {
			holder.goodsStatus.setImageResource(R.drawable.weikaishi_shouye);
		}else if ("3".equals(tataus)) {
			holder.goodsStatus.setImageResource(R.drawable.yijieshu_shouye);
		}else if ("4".equals(tataus)) {
			holder.goodsStatus.setImageResource(R.drawable.quqianggou_shouye);
		}
		// Uses the first non-empty of img160, img210 and img; proxy1 stays as the placeholder
		// background while it loads.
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
	
	/**
	 * Passed to DataUtils.doFavoriteGoods to receive the request result; its handleMessage takes
	 * no action.
	 */
	Handler handleForFavorite = new Handler() {
		public void handleMessage(Message msg) {
			
		};
	};

	class ViewHolder {
		public ImageView goodsIv;
		public TextView goodsNameTv;
		public TextView goodsPriceTv;
		public TextView goodsOldPriceTv;
		public TextView goodsOldPriceFuhaoTv;
		public TextView goodsBuyersTv;
		public ImageView goodsDiscountTv;
		public ImageView goodsPotIv;
		public TextView goodsPostTv;
		public ImageView goodsPot2Iv;
		public TextView goodsPost2Tv;
		public ImageView goodsStatus;
		public ImageView goodsFanjifenFlag;
	}
}
