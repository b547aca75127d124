/*
 * Holds shared constants: the favorites API type values, an extra key for the price hint, the list
 * auto-refresh interval, the broadcast actions for switching main tabs, and the app id used for
 * sharing. FRESH_INTERVAL is 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
 */
package com.android.manpianyi.utils;

public class Constants {
	// 收藏接口的 type 参数：列表、添加、删除
	public static final String FAVORITE_BROWER = "list";
	public static final String FAVORITE_ADD = "add";
	public static final String FAVORITE_DEL = "del";

	// 传给购买页的价格提示
	public static final String PRICE_HINT_TAG = "price_hint";

	// 列表自动刷新的间隔（毫秒）
	public static final long FRESH_INTERVAL = 30 * 60 * 1000;

	// 切换主界面标签页的广播
	public static final String BROAD_SHOUYE = "com.android.tejiaaili.BROAD_SHOUYE";
	public static final String BROAD_JIUKUAIJIU = "com.android.tejiaaili.BROAD_JIUKUAIJIU";
	public static final String BROAD_PINPAITUAN = "com.android.tejiaaili.BROAD_PINPAITUAN";
	public static final String BROAD_PERSONAL_CENTER = "com.android.tejiaaili.BROAD_PERSONAL_CENTER";

	// 微信分享的应用 id
	public static final String WX_APP_ID = "wx0000000000000000";
}
