/*
 * Pages through a fixed list of prepared views. Each page's key object is the view itself, and
 * tapping the last page starts MainActivity and finishes the hosting activity.
 */
package com.android.manpianyi.adapter.second;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.manpianyi.activity.MainActivity;

import java.util.List;

/**
 * 引导页的ViewPager适配器，点击最后一页进入主界面
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Activity activity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the view as its key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		// Only the last page gets the click listener; with 3 views, for example, that is position
		// 2.
		if (position == views.size() - 1) {
			views.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, MainActivity.class));
					activity.finish();
				}
			});
		}
		return views.get(position);
	}
}
