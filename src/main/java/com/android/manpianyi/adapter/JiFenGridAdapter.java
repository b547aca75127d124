/*
 * Grid version of the LiPin adapter, filling jifen_item_grid cells with the title, the needscore
 * text, a picture from img_210 and the fixed jife_quduihuan button image. Cells are recycled
 * through a ViewHolder kept in the view tag. setmImageFetcher must be called before the grid
 * draws, because getView calls the fetcher without a null check.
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
import com.android.manpianyi.model.LiPin;
import com.android.tejiaaili.R;

import java.util.LinkedList;

public class JiFenGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private LinkedList<LiPin> lipinList = new LinkedList<LiPin>();
	private ImageFetcher imageFetcher;

	public JiFenGridAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference; no refresh is triggered here.
	 */
	public void setData(LinkedList<LiPin> lipinList) {
		this.lipinList = lipinList;
	}

	public void setmImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return lipinList.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than the LiPin, so anything reading
	 * the item gets only the index.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 class ViewHolder {
        public ImageView JiFenIv;
        public TextView JiFenName;
        public TextView JiFenJiFen;
        public ImageView imageQianggou;
   }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder=new ViewHolder();
			// Views are inflated and looked up only when the grid supplies no recycled cell.
			convertView = layoutInflater.inflate(R.layout.jifen_item_grid, null);
			holder.JiFenIv = (ImageView)convertView.findViewById(R.id.iv_jifen_logo);
			holder.JiFenName = (TextView)convertView.findViewById(R.id.tv_jifen_name);
			holder.JiFenJiFen = (TextView)convertView.findViewById(R.id.tv_jifen_jifen);
			holder.imageQianggou = (ImageView)convertView.findViewById(R.id.imageView_duihuan);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		// proxy1 fills the image background until img_210 finishes loading.
		holder.JiFenIv.setBackgroundResource(R.drawable.proxy1);
		holder.JiFenName.setText(lipinList.get(position).getTitle());
		holder.JiFenJiFen.setText(lipinList.get(position).getNeedscore());
		try {
			Integer.parseInt(lipinList.get(position).getDuihuannum());
		} catch (Exception e) {
		}
		// Every cell shows the same button image whatever its data.
		holder.imageQianggou.setImageResource(R.drawable.jife_quduihuan);
		imageFetcher.loadImage(lipinList.get(position).getImg_210(),holder.JiFenIv,null);
		return convertView;
	}

}
