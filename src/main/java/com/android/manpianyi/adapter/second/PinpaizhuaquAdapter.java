/*
 * Shows a flat list of goods, one row each, with price, struck-through old price, a status image
 * and a favorite toggle. setData stores the list, getCount returns its size or 0 for null, and
 * getView binds position N to the goods at N. Each bind writes the position into the favorite
 * icon's tag and attaches a new listener. That listener adds the goods to favorites through the
 * application and DataUtils, or opens the login screen when no uid is saved.
 */
package com.android.manpianyi.adapter.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PinpaizhuaquAdapter extends BaseAdapter {
	private final static String TAG = "PinpaizhuaquAdapter";

	private LayoutInflater layoutInflater;
	/**
	 * Replaced by setData. getCount treats null as empty, while getView indexes the list directly.
	 */
	private ArrayList<Goods> mGoodsList = new ArrayList<Goods>();

	private Context mContext;
	private ManPianYiApplication app;
	private ImageFetcher imageFetcher;

	public PinpaizhuaquAdapter(Context context,ImageFetcher imageFetcher,ManPianYiApplication application) {
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
		app = application ;
		this.imageFetcher = imageFetcher;
	}

	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}
	
	/**
	 * Keeps the caller's list, not a copy; redrawing is left to the caller.
	 */
	public void setData(ArrayList<Goods> goodsList){
		mGoodsList = goodsList;
	}
	@Override
	public int getCount() {
		int count = 0;
		if (mGoodsList != null) {
			count += mGoodsList.size();
			return count;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the Goods.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must be below getCount, since the goods is read before any view work.
		final Goods srcGoods = mGoodsList.get(position);
		
		ViewHolder holder;
		// Views are looked up only for a newly inflated row and are kept in its tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_listview_pinpaizhuanqu, null);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.iv_jinxuan_logo);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.textView_name);
			holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.textView_price);
			holder.goodsOldPriceTv = (TextView) convertView.findViewById(R.id.textView_old_price);
			holder.goodsOldPriceFuhaoTv =  (TextView) convertView.findViewById(R.id.textView_old_price_fuhao);
			// The strike-through set here stays on recycled rows. setFlags replaces the paint's
			// whole flag set with this one flag.
			holder.goodsOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.goodsOldPriceFuhaoTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			holder.mImageGoPurch = (ImageView)convertView.findViewById(R.id.imageView_go_pur);
			holder.mImageFavorite = (ImageView)convertView.findViewById(R.id.imageView_favorite);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set on every bind, so a recycled icon points at the position it now shows.
		holder.mImageFavorite.setTag(position);
		
		holder.goodsIv.setBackgroundResource(R.drawable.proxy1);
		holder.goodsNameTv.setText(srcGoods.getTitle());
		holder.goodsPriceTv.setText(srcGoods.getPrice());
		holder.goodsOldPriceTv.setText(srcGoods.getOldprice());
		
		holder.mImageFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				Goods tempGood = mGoodsList.get(index);
				
				// A goods that is already flagged only gets a toast. Otherwise a saved uid is
				// needed, and without one the login screen opens.
				if(tempGood.isFavorite()){
					Toast.makeText(mContext, R.string.was_favorite, Toast.LENGTH_SHORT).show();
				}else{
					String uid = SharedPreferencesUtils.getSharedPreferences("uid", mContext);
					Log.i(TAG, " user id  = " + uid + "  goods id = " + tempGood.getId());
					if(!TextUtils.isEmpty(uid)){
						// Adds the goods locally and sends the add request with its numid and
						// handlerForFavorite. It then flags the goods and redraws so the icon
						// switches, without checking any result of the request.
						app.addFavorite(srcGoods);
						DataUtils.doFavoriteGoods(Constants.FAVORITE_ADD,
								uid, tempGood.getNumid(), handlerForFavorite);
						Toast.makeText(mContext, R.string.add_favorite, Toast.LENGTH_SHORT).show();
						tempGood.setFavorite(true);
						notifyDataSetChanged();
						
					}else{
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", mContext);
		// The icon is filled only when the goods is flagged and a uid is saved, so clearing the
		// uid shows every row as not favorite.
		if ((srcGoods.isFavorite()) && (!TextUtils.isEmpty(uid))) {
			holder.mImageFavorite.setImageResource(R.drawable.favorite_yes);
		} else {
			holder.mImageFavorite.setImageResource(R.drawable.favorite_no);
		}
		
		// The strings must match exactly to hide the old price. A null oldprice throws; an empty or
		// non-numeric price gets no discount.
		if(srcGoods.getOldprice().equals(srcGoods.getPrice())){
			holder.goodsOldPriceTv.setVisibility(View.INVISIBLE);
		}else{
			holder.goodsOldPriceTv.setVisibility(View.VISIBLE);
			
			try {
				float price = Float.parseFloat(srcGoods.getPrice());
				float oldPrice = Float.parseFloat(srcGoods.getOldprice());
				DecimalFormat df2 = new DecimalFormat("###.0");
				String discountStr = df2.format(price/oldPrice * 10);
				String[] discounts = discountStr.split("\\.");
				if("".equals(discounts[0])){
					 discounts = ("0" + discountStr).split("\\.");
				}
			
				if(discounts.length ==2){
					if(Integer.parseInt(discounts[1])>4){
						discountStr = String.valueOf(Integer.parseInt(discounts[0]) + 1);
					}else{
						discountStr = discounts[0];
					}
					if("0".equals(discountStr)){
				
					}
				}
			} catch (NumberFormatException e) {
				// 价格为空或不是数字时不算折扣
			}
		}

		// The status field is used first and goodstatus is the fallback. Unmatched values show
		// the layout's own 去抢购 image, as status 4 does.
		String tataus = srcGoods.getStatus();
		if (TextUtils.isEmpty(tataus)) {
			tataus = srcGoods.getGoodstatus();
		}
		// Statuses 1 and 3 share the ended image, and 2 shows the not-started image.
		if ("1".equals(tataus)) {
			holder.mImageGoPurch
					.setImageResource(R.drawable.yijieshu_shouye);
		} else if ("2".equals(tataus)) {
			holder.mImageGoPurch
					.setImageResource(R.drawable.weikaishi_shouye);
		} else if ("3".equals(tataus)) {
			holder.mImageGoPurch
					.setImageResource(R.drawable.yijieshu_shouye);
		} else {
			holder.mImageGoPurch
					.setImageResource(R.drawable.quqianggou_shouye);
		}
		if (!"0".equals(srcGoods.getIsfreight())) {
			"1".equals(srcGoods.getIsfreight());
		}

		if (!"0".equals(srcGoods.getIsfanli())) {
			"1".equals(srcGoods.getIsfanli());
		}
		
		// Hands the img160 URL to the fetcher for the row image, on top of the placeholder
		// background set earlier.
		imageFetcher.loadImage(srcGoods.getImg160(), holder.goodsIv, null);
		return convertView;
	}

	class ViewHolder {
		public ImageView goodsIv;
		public TextView goodsNameTv;
		public TextView goodsPriceTv;
		public TextView goodsOldPriceTv;
		public TextView goodsOldPriceFuhaoTv;
		
		public ImageView mImageGoPurch;    //商品抢购的状态
		public ImageView mImageFavorite; // 添加收藏
	}
	
	/**
	 * Given to each favorite request; its handleMessage ignores every message.
	 */
	Handler handlerForFavorite = new Handler(){
		public void handleMessage(Message msg) {
		}
	};
}
