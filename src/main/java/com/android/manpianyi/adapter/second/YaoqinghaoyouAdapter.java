/*
 * Feeds a list view from a list of Friend objects. setData swaps in the list, and getView fills
 * each row's name and time fields, reusing rows through a ViewHolder stored in the view's tag.
 */
package com.android.manpianyi.adapter.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.manpianyi.model.second.Friend;
import com.android.tejiaaili.R;

import java.util.LinkedList;

/**
 * 我邀请的好友列表，每行显示好友名称和时间
 */
public class YaoqinghaoyouAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private LinkedList<Friend> friendList = new LinkedList<Friend>();

	public YaoqinghaoyouAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list directly and does not notify the list view, so the caller must.
	 */
	public void setData(LinkedList<Friend> friendList) {
		this.friendList = friendList;
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Friend.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the held TextViews
		// are reused, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.yaoqinghaoyou_item, null);
			holder.friendNameTv = (TextView) convertView.findViewById(R.id.tv_my_frient_name);
			holder.friendTimeTv = (TextView) convertView.findViewById(R.id.tv_my_frient_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.friendNameTv.setText(friendList.get(position).getName());
		holder.friendTimeTv.setText(friendList.get(position).getTime());
		return convertView;
	}

	class ViewHolder {
		public TextView friendNameTv;
		public TextView friendTimeTv;
	}

}
