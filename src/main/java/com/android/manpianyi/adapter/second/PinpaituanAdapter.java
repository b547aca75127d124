/*
 * Lists goods from several shops as one flat ListView, where each shop's goods follow one another
 * and the first goods of each shop carries a header with the shop name and a more link. setData
 * stores the shop list, and getCount adds up every shop's goods count. getView turns a flat
 * position back into its goods or shop by walking the shops and subtracting each shop's size. Each
 * bind stores the row position in the clickable views' tags, so the listeners, which are made
 * again on every bind, can find the goods or shop when clicked. A favorite click adds the goods
 * through the application and DataUtils, or opens the login screen when no uid is saved.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.second.PinpaizhuanquActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.PinpaiShop;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PinpaituanAdapter extends BaseAdapter {
	private final static String TAG = "PinpaituanAdapter";

	private LayoutInflater layoutInflater;
	/**
	 * Holds the shops in display order. getCount treats null as no rows, and the position walks
	 * below assume a non-null list.
	 */
	private ArrayList<PinpaiShop> mPinpaiShopList = new ArrayList<PinpaiShop>();

	private ImageFetcher imageFetcher;

	private Context mContext;
	private ManPianYiApplication app;

	public PinpaituanAdapter(Context context,ImageFetcher imageFetcher,ManPianYiApplication application) {
		layoutInflater = LayoutInflater.from(context);
		this.imageFetcher = imageFetcher;
		mContext = context;
		app = application;
	}

	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, and does not redraw; the caller has to call
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<PinpaiShop> shopList){
		mPinpaiShopList = shopList;
	}
	@Override
	public int getCount() {
		int count = 0;
		if (mPinpaiShopList != null) {
			for (int i = 0; i <mPinpaiShopList.size(); i++) {
				count += mPinpaiShopList.get(i).getShopgoods().size();
			}
			return count;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the goods, so getItem gives callers no model
		// object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Finds the goods by subtracting each earlier shop's goods count until the rest fits inside a
	 * shop. With shops of 3 and 2 goods, index 4 does not fit the first shop, drops to 1, and
	 * returns the second shop's goods 1. An index at or past getCount returns null.
	 */
	private Goods getGoodsByIndex(int index){
		Goods temGoods = null;
		for(int i = 0;i < mPinpaiShopList.size();i++){
			if(index < mPinpaiShopList.get(i).getShopgoods().size()){
				temGoods = mPinpaiShopList.get(i).getShopgoods().get(index);
				break;
			}else{
				index -= mPinpaiShopList.get(i).getShopgoods().size();
			}
		}
		
		return temGoods;
	}
	
	/**
	 * Walks the shops like getGoodsByIndex but returns the shop index, so index 4 in the example
	 * there gives 1. An index past the total, or an empty list, gives 0.
	 */
	private int getShopByIndex(int index){
		int desIndex = 0;
		for(int i = 0;i < mPinpaiShopList.size();i++){
			if(index < mPinpaiShopList.get(i).getShopgoods().size()){
				desIndex = i;
				break;
			}else{
				index -= mPinpaiShopList.get(i).getShopgoods().size();
			}
		}
		
		return desIndex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Expects a position below getCount; a null goods would throw at the first setText below.
		final Goods srcGoods = getGoodsByIndex(position);
		
		ViewHolder holder;
		// Views are looked up only when a row is inflated and are kept in its tag, so a recycled
		// row skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_listview_pinpaituan, null);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.iv_jinxuan_logo);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.textView_name);
			holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.textView_price);
			holder.goodsOldPriceTv = (TextView) convertView.findViewById(R.id.textView_old_price);
			// The strike-through stays on the recycled TextView's paint, so it is set only once.
			// setFlags replaces the paint's whole flag set with this single flag.
			holder.goodsOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.goodsOldPriceFuhaoTv =  (TextView) convertView.findViewById(R.id.textView_old_price_fuhao);
			holder.goodsOldPriceFuhaoTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.itemHead = (RelativeLayout)convertView.findViewById(R.id.pinpai_item_head);
			holder.mTextViewShopMore = (TextView)convertView.findViewById(R.id.textView_more);
			holder.mTextViewShopName = (TextView)convertView.findViewById(R.id.textView_shopname);
			holder.mImageGoPurch = (ImageView)convertView.findViewById(R.id.imageView_go_pur);
			holder.mImageFavorite = (ImageView)convertView.findViewById(R.id.imageView_favorite);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// Sets the placeholder background that shows until the fetcher at the end of getView
		// delivers the image.
		holder.goodsIv.setBackgroundResource(R.drawable.proxy1);
		holder.goodsNameTv.setText(srcGoods.getTitle());
		holder.goodsPriceTv.setText(srcGoods.getPrice());
		holder.goodsOldPriceTv.setText(srcGoods.getOldprice());
		
		
		// The click listeners read these tags to find the goods and shop the recycled row shows
		// now.
		holder.mTextViewShopMore.setTag(position);
		holder.mTextViewShopName.setTag(position);
		
		holder.mImageFavorite.setTag(position);
		holder.mImageFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				Goods tmpGood = getGoodsByIndex(index);
				
				// A goods that is already flagged only gets a toast, and no request is sent again.
				if(tmpGood.isFavorite()){
					Toast.makeText(mContext, R.string.was_favorite, Toast.LENGTH_SHORT).show();
				}else{
					// An empty or missing uid means no login, so the user is sent to LoginActivity
					// and the goods stays unflagged.
					String uid = SharedPreferencesUtils.getSharedPreferences("uid", mContext);
					Log.i(TAG, " user id  = " + uid + "  goods id = " + tmpGood.getId());
					if(!TextUtils.isEmpty(uid)){
						// Adds the goods in the application and sends the add request with its
						// numid. It then flags the goods and redraws so the icon turns to
						// favorite_yes, without checking any result of the request.
						app.addFavorite(tmpGood);
						DataUtils.doFavoriteGoods(Constants.FAVORITE_ADD,
								uid, tmpGood.getNumid(), handlerForFavorite);
						Toast.makeText(mContext, R.string.add_favorite, Toast.LENGTH_SHORT).show();
						tmpGood.setFavorite(true);
						notifyDataSetChanged();
						
					}else{
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", mContext);
		// The filled icon needs both the flag and a saved uid, so once the uid is cleared every
		// row shows favorite_no even if its flag is set.
		if ((srcGoods.isFavorite()) && (!TextUtils.isEmpty(uid))) {
			holder.mImageFavorite.setImageResource(R.drawable.favorite_yes);
		} else {
			holder.mImageFavorite.setImageResource(R.drawable.favorite_no);
		}
		
		holder.mTextViewShopMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Maps the row position to its shop and opens the shop page with the name, cid and
				// logo under the keys shopname, shopcid and shoplog.
				int index = getShopByIndex((Integer) v.getTag());
				String shop_cid = mPinpaiShopList.get(index).getShopinfo().getZ_cid();
				String shop_name = mPinpaiShopList.get(index).getShopinfo().getName();
				String shopLogo = mPinpaiShopList.get(index).getShopinfo().getImages();
				Intent intent = new Intent(mContext, PinpaizhuanquActivity.class);
				intent.putExtra("shopname", shop_name);
				intent.putExtra("shopcid", shop_cid);
				intent.putExtra("shoplog", shopLogo);
				mContext.startActivity(intent);
				
			}
		});
		holder.mTextViewShopName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = getShopByIndex((Integer) v.getTag());
				// getShopByIndex returns 0 for an empty shop list, and this check turns that case
				// into no action.
				if(index < 0 || index >= mPinpaiShopList.size()){
					return;
				}
				String shop_cid = mPinpaiShopList.get(index).getShopinfo().getZ_cid();
				String shop_name = mPinpaiShopList.get(index).getShopinfo().getName();
				String shopLogo = mPinpaiShopList.get(index).getShopinfo().getImages();
				Intent intent = new Intent(mContext, PinpaizhuanquActivity.class);
				intent.putExtra("shopname", shop_name);
				intent.putExtra("shopcid", shop_cid);
				intent.putExtra("shoplog", shopLogo);
				mContext.startActivity(intent);
			}
		});
		
		// Uses status when it is non-empty and falls back to goodstatus. Any other value shows the
		// layout's own image, so a recycled row does not keep the previous row's image.
		String tataus = srcGoods.getStatus();
		if (TextUtils.isEmpty(tataus)) {
			tataus = srcGoods.getGoodstatus();
		}
		// Statuses 1 and 3 show the same ended image, and 2 shows the not-started image.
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
		// The prices are compared as strings, so "10" and "10.0" count as different. A null
		// oldprice throws here; an empty or non-numeric price gets no discount.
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
		if (!"0".equals(srcGoods.getIsfreight())) {
			"1".equals(srcGoods.getIsfreight());
		}

		if (!"0".equals(srcGoods.getIsfanli())) {
			"1".equals(srcGoods.getIsfanli());
		}
		
		// Hands the img160 URL to the fetcher for this row's image view, on top of the placeholder
		// background.
		imageFetcher.loadImage(srcGoods.getImg160(), holder.goodsIv, null);
		// The header is set last, from the goods this row now shows.
		processItemHeader(srcGoods, holder);
		return convertView;
	}
	
	/**
	 * Shows the header only when the goods sits at index 0 of some shop's list, found with indexOf
	 * and so with Goods.equals. Each shop checked before a match hides it. With shops of 3 and 2
	 * goods, positions 0 and 3 get headers. With no shops the header keeps the recycled view's
	 * visibility.
	 */
	private void processItemHeader(Goods aGood,ViewHolder holder){
		for(int i = 0;i < mPinpaiShopList.size();i++){
			int index = mPinpaiShopList.get(i).getShopgoods().indexOf(aGood);
			if(index == 0){
				holder.itemHead.setVisibility(View.VISIBLE);
				
				holder.mTextViewShopName.setText(mPinpaiShopList.get(i).getShopinfo().getName());
				holder.mTextViewShopMore.setText(R.string.more);
				
				return;
			}
			holder.itemHead.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		public ImageView goodsIv;
		public TextView goodsNameTv;
		public TextView goodsPriceTv;
		public TextView goodsOldPriceTv;
		public TextView goodsOldPriceFuhaoTv;
		
		public RelativeLayout itemHead;   //商家栏目布局   
		public TextView mTextViewShopName; //商家栏目名称
		public TextView mTextViewShopMore; //商家栏目更多
		public ImageView mImageGoPurch;    //商品抢购的状态
		public ImageView mImageFavorite; // 添加收藏
	}
	
	/**
	 * Passed to every favorite request; its handleMessage does nothing with the messages.
	 */
	Handler handlerForFavorite = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
