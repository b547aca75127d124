package cn.sharesdk.framework.authorize;

import android.view.View;

/**
 * Stand-in for the ShareSDK authorization page hook. The stand-in ShareSDK never opens that page,
 * so no title bar is ever made and getTitleLayout() stays null.
 */
public class AuthorizeAdapter {
	private View titleLayout;

	public View getTitleLayout() {
		return titleLayout;
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}
}
