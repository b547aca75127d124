/*
 * Binds a grid of goods in which each cell shows the title, the price, a struck-through old price,
 * a time string from getKqtime and a remind button. Cells are recycled through a ViewHolder kept
 * in the view's tag, so every field is rebound on each getView call. Tapping the remind button on
 * an item not yet reminded registers it with the application's remind list and alarm and swaps its
 * icon. setData replaces the list without redrawing, and setImageFetcher must be called before the
 * grid is drawn.
 */
package com.android.manpianyi.adapter.second;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.Goods;
import com.android.tejiaaili.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MingriyugaoGridAdapter extends BaseAdapter {

	private static final String TAG = "MingriyugaoGridAdapter";
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageFetcher imageFetcher;

	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");

	public MingriyugaoGridAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public void setData(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// There is one cell per goods entry, so an empty list gives an empty grid.
		return goodsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for a new cell, and recycled cells reuse the holder
		// taken from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.mingriyugao_grid_item, null);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.iv_jingxuan_grid_logo);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.tv_jingxuan_name);
			holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.tv_jingxuan_price);

			holder.goodsOldPriceTv = (TextView) convertView.findViewById(R.id.tv_jingxuan_old_price);
			holder.goodsOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.goodsOldPriceFuhaoTv = (TextView) convertView.findViewById(R.id.tv_jingxuan_old_price);
			holder.goodsOldPriceFuhaoTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.goodsStartTime = (TextView) convertView.findViewById(R.id.textView_tixing);
			holder.goodsSetAlarm = (ImageView) convertView.findViewById(R.id.button_qugoumai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.goodsIv.setBackgroundResource(R.drawable.proxy1);
		holder.goodsNameTv.setText(goodsList.get(position).getTitle());
		holder.goodsPriceTv.setText(goodsList.get(position).getPrice());
		holder.goodsOldPriceTv.setText(goodsList.get(position).getOldprice());
		holder.goodsStartTime.setText(goodsList.get(position).getKqtime());

		// The position is tagged again on every bind because a recycled button may last have shown
		// another item.
		holder.goodsSetAlarm.setTag(Integer.valueOf(position));
		if (goodsList.get(position).isRemind()) {
			holder.goodsSetAlarm.setImageResource(R.drawable.yishezhi);
		} else {
			holder.goodsSetAlarm.setImageResource(R.drawable.shezhitixing);
		}

		holder.goodsSetAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				Goods tmpGoods = goodsList.get(index);

				String goodsID = tmpGoods.getId();

				Log.i(TAG, " 添加开卖提醒  ： " + goodsID);

				// A second tap on an item already reminded only logs, so this listener does not
				// add the remind twice.
				if (tmpGoods.isRemind()) {
					Log.i(TAG, " have set Remind");
				} else {

					// The remind flag is set before notifyDataSetChanged so the redraw shows the
					// set icon, and setAlarm then receives the goods with its flag already true.
					ManPianYiApplication app = (ManPianYiApplication) context.getApplicationContext();
					app.addRemind(tmpGoods);
					tmpGoods.setRemind(true);
					notifyDataSetChanged();
					app.setAlarm(tmpGoods);
					Toast.makeText(context, "设置成功，系统将提前五分钟通知您", Toast.LENGTH_SHORT).show();

				}

			}
		});

		// Only getImg is used as this cell's image URL.
		imageFetcher.loadImage(goodsList.get(position).getImg(), holder.goodsIv, null);

		return convertView;
	}

	class ViewHolder {
		public ImageView goodsIv;
		public TextView goodsNameTv;
		public TextView goodsPriceTv;
		public TextView goodsOldPriceTv;
		public TextView goodsOldPriceFuhaoTv;
		public TextView goodsStartTime;

		public ImageView goodsSetAlarm;
	}

}
