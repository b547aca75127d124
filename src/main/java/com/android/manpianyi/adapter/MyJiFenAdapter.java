/*
 * Shows Score records as text-only list rows of caozuo, scorestr and date, reusing inflated rows
 * through a ViewHolder stored in each view's tag. setData replaces the list reference without
 * refreshing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.android.manpianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.manpianyi.model.Score;
import com.android.tejiaaili.R;

import java.util.LinkedList;

public class MyJiFenAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private LinkedList<Score> scoreList = new LinkedList<Score>();
	
	public MyJiFenAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void setData(LinkedList<Score> scoreList) {
		this.scoreList = scoreList;
	}
	
	@Override
	public int getCount() {
		
		return scoreList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position rather than the Score, as getItemId below also does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new view is inflated and has its three TextViews looked up. Recycled rows reuse
		// the cached views and just get new text.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.my_jifen_item, null);
			holder.JiFenNameTv = (TextView) convertView.findViewById(R.id.tv_my_jifen_action);
			holder.JiFenTv = (TextView) convertView.findViewById(R.id.tv_my_jifen_count);
			holder.JiFenTimeTv = (TextView) convertView.findViewById(R.id.tv_my_jifen_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.JiFenNameTv.setText(scoreList.get(position).getCaozuo());
		holder.JiFenTv.setText(scoreList.get(position).getScorestr());
		holder.JiFenTimeTv.setText(scoreList.get(position).getDate());
		return convertView;
	}
	
	class ViewHolder {
		public TextView JiFenNameTv;
		public TextView JiFenTv;
		public TextView JiFenTimeTv;
	}

}
