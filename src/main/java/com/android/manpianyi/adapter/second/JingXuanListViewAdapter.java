/*
 * Feeds a home-screen list whose first row is a header with a banner image and four category
 * buttons, and whose later rows each show two goods side by side. Callers supply the goods with
 * setData, the banner entries with setFocusList and an ImageFetcher with setImageFetcher, and the
 * fetcher must be set before any goods row or banner image is loaded. Building row 0 stores the
 * banner view, and setFocusList starts a Handler loop that reloads the banner image once per
 * interval while that view and the entries exist. Tapping a goods cell opens BuyActivity, tapping
 * its favorite icon marks it as a favorite or sends the user to log in, and the header buttons
 * open category screens.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.second.CategoryDetailActivity;
import com.android.manpianyi.activity.second.NewPersonPrize;
import com.android.manpianyi.activity.second.ShangPinfenleiActivity;
import com.android.manpianyi.activity.second.WebActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.Focus;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import java.util.ArrayList;

/**
 * The adapter is itself the click listener for the four header buttons, while each goods cell and
 * favorite icon gets its own anonymous listener.
 */
public class JingXuanListViewAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "JingXuanListViewAdapter";
	/**
	 * setData replaces this reference outright, and the goods indexes stored in view tags point
	 * into whichever list is current when a click arrives.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	/**
	 * These are the banner entries: handlerPlay reads their count and first entry on each tick,
	 * and onClick reads the first entry.
	 */
	private ArrayList<Focus> focusList = new ArrayList<Focus>();
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageFetcher imageFetcher;
	private ManPianYiApplication app;

	public JingXuanListViewAdapter(Context context, ManPianYiApplication app) {
		this.context = context;
		this.app = app;
		layoutInflater = LayoutInflater.from(context);

	}

	/**
	 * The entries are replaced and a tick is queued at once, but the loop only continues if row 0
	 * has already been built, because a tick with no banner view queues no follow-up.
	 */
	public void setFocusList(ArrayList<Focus> focusList) {
		this.focusList = focusList;
		handlerPlay.sendEmptyMessage(0);
	}

	/**
	 * Stops the banner loop, so that it no longer holds the screen once the screen is destroyed.
	 */
	public void stopFocusPlay() {
		handlerPlay.removeCallbacksAndMessages(null);
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * No notifyDataSetChanged is issued here, so the caller must issue it for the list to redraw.
	 */
	public void setData(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// Goods are laid out two per row, rounded up, plus the header row. With 5 goods, 5/2 = 2
		// plus 5%2 = 1 gives 3 goods rows and a count of 4, and an empty list still counts 1 for
		// the header.
		int goodsRows = (goodsList.size()) / 2;
		goodsRows += goodsList.size() % 2;
		return 1 + goodsRows;

	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by single items, so null and 0 are returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View gridv;

		// convertView is ignored, so every call inflates a fresh layout and attaches new
		// listeners.
		if (position == 0) {
			gridv = layoutInflater.inflate(R.layout.shouye_top_container, null);
			Button mBtnFuzhuang = (Button) gridv.findViewById(R.id.button_fuzhuang);
			Button mBtnXiebao = (Button) gridv.findViewById(R.id.button_xiebao);
			Button mBtnJiaju = (Button) gridv.findViewById(R.id.button_jiaju);
			Button mBtnMore = (Button) gridv.findViewById(R.id.button_more);
			// The banner field is reassigned each time row 0 is built, so the handler always
			// points at the newest header.
			mImageSwitchBaner = (ImageView) gridv.findViewById(R.id.imageSwitcher_board);
			mBtnFuzhuang.setOnClickListener(this);
			mBtnXiebao.setOnClickListener(this);
			mBtnJiaju.setOnClickListener(this);
			mBtnMore.setOnClickListener(this);
		} else {

			gridv = layoutInflater.inflate(R.layout.item_shouye_list, null);

			RelativeLayout leftView = (RelativeLayout) gridv.findViewById(R.id.left);
			RelativeLayout rightView = (RelativeLayout) gridv.findViewById(R.id.right);

			leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag, set further down, is the index of the goods this cell shows, and
					// the uid from shared preferences is appended to that goods' mobile URL.
					int goodsIndex = (Integer) v.getTag();
					Intent intent = new Intent(context, BuyActivity.class);
					intent.putExtra("mobileUrl",
							goodsList.get(goodsIndex).getMobileurl()
									+ SharedPreferencesUtils.getSharedPreferences("uid", context));
					intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(goodsIndex).getIspg());
					context.startActivity(intent);
				}
			});
			rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int goodsIndex = (Integer) v.getTag();
					Intent intent = new Intent(context, BuyActivity.class);
					intent.putExtra("mobileUrl",
							goodsList.get(goodsIndex).getMobileurl()
									+ SharedPreferencesUtils.getSharedPreferences("uid", context));
					intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(goodsIndex).getIspg());
					context.startActivity(intent);
				}
			});

			// Row r shows goods 2(r-1) and 2(r-1)+1, so row 3 shows indexes 4 and 5.
			leftView.setTag((position - 1) * 2);
			rightView.setTag((position - 1) * 2 + 1);

			processView((position - 1) * 2, leftView);
			processView((position - 1) * 2 + 1, rightView);

		}

		return gridv;

	}

	private void processView(final int position, View view) {

		// Only the right cell of the last row can fall past the end, and only when the count is
		// odd, for example index 5 of 5 goods. INVISIBLE keeps the cell's space in the row.
		if (position >= goodsList.size()) {
			view.setVisibility(View.INVISIBLE);
		} else {

			view.setVisibility(View.VISIBLE);

			ImageView goodsIv = (ImageView) view.findViewById(R.id.iv_jingxuan_grid_logo);
			TextView goodsNameTv = (TextView) view.findViewById(R.id.tv_jingxuan_name);
			TextView goodsPriceTv = (TextView) view.findViewById(R.id.tv_jingxuan_price);

			TextView goodsOldPriceTv = (TextView) view.findViewById(R.id.tv_jingxuan_old_price);
			TextView goodsOldPriceFuhaoTv = (TextView) view.findViewById(R.id.tv_jingxuan_old_price_fuhao);
			goodsOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			goodsOldPriceFuhaoTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			TextView goodsBuyersTv = (TextView) view.findViewById(R.id.tv_jinxuan_buyers);
			ImageView goodsDiscountTv = (ImageView) view.findViewById(R.id.tv_jingxuan_discount);
			ImageView goodsPotIv = (ImageView) view.findViewById(R.id.iv_jinxuan_green_pot);
			TextView goodsPostTv = (TextView) view.findViewById(R.id.tv_jinxuan_post);
			ImageView goodsRedPotIv = (ImageView) view.findViewById(R.id.iv_jinxuan_red_pot);
			TextView goodsJifenBackTv = (TextView) view.findViewById(R.id.tv_jinxuan_jifen_back);
			ImageView goodsStatus = (ImageView) view.findViewById(R.id.button_qugoumai);

			ImageView goodsFanjifenFlag = (ImageView) view.findViewById(R.id.fanjifen_flag);

			// The placeholder background shows until the fetcher delivers the goods image.
			goodsIv.setBackgroundResource(R.drawable.proxy1);
			goodsNameTv.setText(goodsList.get(position).getTitle());
			goodsPriceTv.setText(goodsList.get(position).getPrice());
			goodsOldPriceTv.setText(goodsList.get(position).getOldprice().trim());
			goodsBuyersTv.setText(goodsList.get(position).getBuy1() + "人购买");
			goodsDiscountTv.setTag(position);

			String uid = SharedPreferencesUtils.getSharedPreferences("uid", context);
			// The filled icon needs both the favorite flag and a non-empty uid, so with no uid
			// every item shows the empty icon.
			if (goodsList.get(position).isFavorite() && !TextUtils.isEmpty(uid)) {
				goodsDiscountTv.setImageResource(R.drawable.favorite_yes);
			} else {
				goodsDiscountTv.setImageResource(R.drawable.favorite_no);
			}

			goodsDiscountTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// An item already marked as a favorite only gets a toast, so this listener
					// sends no second request for it.
					if (goodsList.get(index).isFavorite()) {
						Toast.makeText(context, R.string.was_favorite, Toast.LENGTH_SHORT).show();
					} else {
						String uid = SharedPreferencesUtils.getSharedPreferences("uid", context);
						Log.i(TAG, " user id  = " + uid + "  goods id = " + goodsList.get(index).getId());
						if (!TextUtils.isEmpty(uid)) {
							// The item is recorded in the application and sent to the server
							// before the local flag is set. notifyDataSetChanged then rebuilds the
							// rows so this cell shows the filled icon.
							app.addFavorite(goodsList.get(index));
							DataUtils.doFavoriteGoods(Constants.FAVORITE_ADD, uid, goodsList.get(index).getNumid(),
									handleForFavorite);
							Toast.makeText(context, R.string.add_favorite, Toast.LENGTH_SHORT).show();
							goodsList.get(index).setFavorite(true);
							notifyDataSetChanged();
						} else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}
			});

			// Freight "0" hides the free-shipping icon and label and "1" shows them. Any other value
			// leaves whatever visibility the inflated layout has.
			if ("0".equals(goodsList.get(position).getIsfreight())) {
				goodsPotIv.setVisibility(View.INVISIBLE);
				goodsPostTv.setVisibility(View.INVISIBLE);
			} else if ("1".equals(goodsList.get(position).getIsfreight())) {
				goodsPotIv.setVisibility(View.VISIBLE);
				goodsPostTv.setVisibility(View.VISIBLE);
			}

			// The rebate flag follows the same rule as freight: "0" hides it, "1" shows it, and
			// any other value keeps the layout's visibility.
			if ("0".equals(goodsList.get(position).getIsfanli())) {
				goodsFanjifenFlag.setVisibility(View.INVISIBLE);
			} else if ("1".equals(goodsList.get(position).getIsfanli())) {
				goodsFanjifenFlag.setVisibility(View.VISIBLE);
			}

			// An empty status falls back to goodstatus, and a value outside 1 to 4 leaves the
			// image the freshly inflated layout gives.
			String tataus = goodsList.get(position).getStatus();
			if (TextUtils.isEmpty(tataus)) {
				tataus = goodsList.get(position).getGoodstatus();
			}
			// 商品状态：1，已结束；2，未开始；3，已结束；4，去抢购
			if ("1".equals(tataus)) {
				goodsStatus.setImageResource(R.drawable.yijieshu_shouye);
			} else if ("2".equals(tataus)) {
				goodsStatus.setImageResource(R.drawable.weikaishi_shouye);
			} else if ("3".equals(tataus)) {
				goodsStatus.setImageResource(R.drawable.yijieshu_shouye);
			} else if ("4".equals(tataus)) {
				goodsStatus.setImageResource(R.drawable.quqianggou_shouye);
			}

			// The first non-empty value among img160, img210 and img is loaded, so an empty img160
			// with a set img210 loads img210.
			String imageUrl = goodsList.get(position).getImg160();

			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = goodsList.get(position).getImg210();
			}

			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = goodsList.get(position).getImg();
			}
			imageFetcher.loadImage(imageUrl, goodsIv, null);
		}
	}

	/**
	 * This handler is passed to the favorite request, and its handleMessage is empty, so any
	 * message it receives is dropped.
	 */
	Handler handleForFavorite = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageSwitcher_board:
			// This case is reached only if the banner has this adapter as its click listener, and
			// nothing sets one. It always opens the first focus entry.
			Focus focus = focusList.get(0);
			Log.i(TAG, "focus url = " + focus.getData() + "   type = " + focus.getType());

			// 类型 2 为新人抽奖，需先登录；其他类型用网页打开
			if ("2".equals(focus.getType())) {
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", context))) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("flag", "newperson");
					context.startActivity(intent);
				} else {
					Intent in = new Intent(context, NewPersonPrize.class);
					in.putExtra("title", "ceshi");
					in.putExtra("url", focus.getData());
					context.startActivity(in);
				}
			} else {
				Intent in = new Intent(context, WebActivity.class);
				in.putExtra("title", "商品");
				in.putExtra("url", focus.getData());
				context.startActivity(in);
			}

			break;

		// The first three header buttons send a title and a type extra to CategoryDetailActivity,
		// while the more button opens ShangPinfenleiActivity with no extras.
		case R.id.button_fuzhuang:

			Intent intentFuzhuang = new Intent(context, CategoryDetailActivity.class);
			intentFuzhuang.putExtra("title", "女装");
			intentFuzhuang.putExtra("type", "nvzhuang");
			context.startActivity(intentFuzhuang);

			break;
		case R.id.button_xiebao:

			Intent intentXiebao = new Intent(context, CategoryDetailActivity.class);
			intentXiebao.putExtra("title", "化妆品");
			intentXiebao.putExtra("type", "huazhuangpin");
			context.startActivity(intentXiebao);

			break;
		case R.id.button_jiaju:

			Intent intentJiaju = new Intent(context, CategoryDetailActivity.class);
			intentJiaju.putExtra("title", "男装");
			intentJiaju.putExtra("type", "nanzhuang");
			context.startActivity(intentJiaju);

			break;
		case R.id.button_more:

			Intent intentMore = new Intent(context, ShangPinfenleiActivity.class);

			context.startActivity(intentMore);

			break;

		}
	}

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

		public TextView goodsPost2Tv;
		public ImageView goodsPot2Iv;
		public ImageView goodsStatus;

		public ImageView goodsFanjifenFlag;
	}

	/**
	 * The timer and the index are static fields, so every adapter instance shares them; the banner
	 * view is this adapter's own.
	 */
	private ImageView mImageSwitchBaner;
	private static long lastSwitchTime = 0;
	/**
	 * This value serves as both the minimum gap between banner switches and the delay before the
	 * next tick, in milliseconds.
	 */
	private static int switchInterval = 1000;

	private static int index = 0;

	/**
	 * The handler is created in a field initializer, so it runs on the looper of the thread that
	 * builds the adapter. A tick that finds a banner view, at least one entry and a gap of at
	 * least switchInterval records the time, bumps index, reloads the banner and queues the next
	 * tick. Any other tick queues nothing, so the loop ends until setFocusList runs again.
	 */
	Handler handlerPlay = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// With no focus entries there is no banner to show.
			int total = focusList.size();

			if (mImageSwitchBaner != null && total != 0) {

				long current = System.currentTimeMillis();

				// lastSwitchTime is shared by every instance, so a switch made by any adapter
				// resets this gap for all of them.
				if (current - lastSwitchTime >= switchInterval) {
					lastSwitchTime = current;
					index++;
					// Each tick loads the first entry's images1, and index only picks the entry
					// that is logged, which is index modulo total.
					imageFetcher.loadImage(focusList.get(0).getImages1(), mImageSwitchBaner, null);
					Log.i(TAG, "~~~~~~~~~~~~~~~~~~" + focusList.get(index % total % total).getImages1());
					handlerPlay.sendEmptyMessageDelayed(1, switchInterval);
				}

			}
		}
	};
}
