/*
 * Grid adapter that shows the category list as icon-and-name cells and always leaves out the
 * list's last entry. getCount and the position guard in getView both cut off that entry. Each
 * recycled cell reuses the views cached in its ViewHolder tag. Images are loaded through the
 * shared ImageFetcher, which setImageFetcher can swap. setData replaces the list reference without
 * notifying the view, so a redraw is up to the caller. chooseId is only stored and returned here,
 * and getView never reads it.
 */
package com.android.manpianyi.adapter.second;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.model.second.ShangpinLeibie;
import com.android.tejiaaili.R;

import java.util.ArrayList;

/**
 * 主页商品分类GradViewAdapter
 * 
 */
public class ShangpinfenleiGridAdapter extends BaseAdapter
{
	private Context context;
	private ImageFetcher imageFetcher;
	private LayoutInflater layoutInflater;

	/**
	 * Starts as an empty list so getCount works before setData is called; setData keeps the
	 * caller's list itself, not a copy.
	 */
	private ArrayList<ShangpinLeibie> goodsTypeList = new ArrayList<>();

	private int chooseId;// 商品大类选中ID

	public ShangpinfenleiGridAdapter(Context aContext, ImageFetcher aImageFetcher)
	{
		this.context = aContext;
		this.imageFetcher = aImageFetcher;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	public void setImageFetcher(ImageFetcher aImageFetcher)
	{
		this.imageFetcher = aImageFetcher;
	}

	public int getChooseId()
	{
		return chooseId;
	}

	public void setChooseId(int chooseId)
	{
		this.chooseId = chooseId;
	}

	public void setData(ArrayList<ShangpinLeibie> goodsTypeList)
	{
		this.goodsTypeList = goodsTypeList;
	}

	@Override
	public int getCount()
	{
		// One less than the list size, floored at zero: 5 entries give 4 cells, and an empty list
		// gives 0 instead of -1.
		return Math.max(0, this.goodsTypeList.size() - 1);// 最后一项不显示
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			// A null parent is passed to inflate, so the row is created without the parent's
			// layout parameters.
			convertView = layoutInflater.inflate(R.layout.item_gridview_shangpinfeilei, null);

			viewHolder.fenLeiTv = (TextView) convertView.findViewById(R.id.textView_name);
			viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView_icon);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Same bound as getCount, so only the entries before the last one are bound; for 5
		// entries, positions 0 to 3.
		if (position < goodsTypeList.size() - 1)
		{
			// The background is reset before binding because a recycled cell may still show the
			// previous item's state.
			viewHolder.imageViewIcon.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			// With an empty name the text is cleared and no image load is started for this
			// position.
			if (!TextUtils.isEmpty(goodsTypeList.get(position).getName()))
			{
				viewHolder.fenLeiTv.setText(goodsTypeList.get(position).getName());
				imageFetcher.loadImage(goodsTypeList.get(position).getImg(), viewHolder.imageViewIcon, null);
			} else
			{
				viewHolder.fenLeiTv.setText("");
				viewHolder.imageViewIcon.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}
		}

		return convertView;
	}

	/**
	 * Caches the two child views on the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		public TextView fenLeiTv;
		public ImageView imageViewIcon;
	}
}
