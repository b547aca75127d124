/*
 * Customizes the ShareSDK authorization page by hiding its title bar when the page is created.
 */
package com.android.manpianyi.adapter;

import android.view.View;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareSDKAdapter extends AuthorizeAdapter {
	@Override
	public void onCreate() {
		getTitleLayout().setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {

	}
}
