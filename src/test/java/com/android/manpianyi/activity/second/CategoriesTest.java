/*
 * Exercises the category screens reached from the main screen: the category grid, a category's
 * goods, the login prompt and buy intent for rebate goods, the top-up page, and the entries that
 * switch main tabs. The first test goes through LoadingActivity with the intro flag preset, so the
 * main screen comes up after the global config. The second builds the main screen through
 * GoodsTabsTest and adds a user. Helpers from GoodsTabsTest find and tap views by their text, and
 * count and pull goods lists.
 */
package com.android.manpianyi.activity.second;

import static com.android.manpianyi.activity.second.GoodsTabsTest.ITEM;
import static com.android.manpianyi.activity.second.GoodsTabsTest.count;
import static com.android.manpianyi.activity.second.GoodsTabsTest.find;
import static com.android.manpianyi.activity.second.GoodsTabsTest.pull;
import static com.android.manpianyi.activity.second.GoodsTabsTest.scrollToEnd;
import static com.android.manpianyi.activity.second.GoodsTabsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoadingActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4 of the goods screens: categories, a category's goods, the top-up page and the tab entries. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	@Test
	public void categoriesOpenTheirGoodsTheTopUpPageAndTheTabs() throws Exception {
		App.server();
		// The flag is written through an activity that is built but not started, only to have a
		// context before LoadingActivity runs.
		SharedPreferencesUtils.setSharedPreferences("introduce_flag", "no", Robolectric.buildActivity(LoadingActivity.class).get());
		Robolectric.buildActivity(LoadingActivity.class).setup(); // the start, with the global config
		// LoadingActivity starts the main screen after its start-up work, so up to 15000 ms is
		// allowed for that intent.
		MainActivity main = App.start(App.nextStarted(15000));
		tap(main.getCurrentActivity(), "分类");
		// The intent is kept so the category grid can be started again for each tab entry below.
		Intent categories = App.nextStarted(1000);
		Activity grid = App.start(categories);
		GridView cells = (GridView) grid.findViewById(R.id.gridView_shangpinfenlei);
		assertTrue(App.idleUntil(() -> cells.getCount() == 11, 20000)); // 10 categories and a blank
		assertNotNull(find(grid, "数码"));

		tap(grid, "女装");
		Activity detail = App.start(App.nextStarted(1000));
		PullToRefreshAdapterViewBase<?> goods = (PullToRefreshAdapterViewBase<?>) detail.findViewById(R.id.gv_jingxuan_grid);
		assertTrue(App.idleUntil(() -> count(goods) == 4, 20000));
		// The same goods is tapped twice. The first time, the dialog's login choice must start
		// LoginActivity with flag jingpin. The second time, the other choice must go straight to
		// the buy page.
		tap(detail, "纯棉印花短袜5双装"); // a guest on a rebate goods is asked to log in
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录获得返利积分"));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "马上登录");
		Intent login = App.nextStarted(1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("jingpin", login.getStringExtra("flag"));
		tap(detail, "纯棉印花短袜5双装");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了");
		Intent buy = App.nextStarted(1000);
		assertEquals(ITEM + "1004&uid=", buy.getStringExtra("mobileUrl"));
		assertEquals("2", buy.getStringExtra(Constants.PRICE_HINT_TAG));

		// find only sees views the grid has created, so position 10 is selected and the test waits
		// for the top-up cell to appear.
		cells.setSelection(10); // scrolled down to the last row
		assertTrue(App.idleUntil(() -> find(grid, "话费充值") != null, 1000));
		tap(grid, "话费充值");
		Activity topUp = App.start(App.nextStarted(1000));
		assertEquals("http://m.bargain-app.example/cont/79.html", shadowOf((WebView) topUp.findViewById(R.id.webView1)).getLastLoadedUrl());

		// Tapping entries[i] must switch the main screen to tab {1, 2, 0}[i] and finish the
		// category screen, so a new category screen is started each round.
		String[] entries = { "9块9", "品牌团", "全部" };
		for (int i = 0; i < entries.length; i++) {
			Activity again = App.start(categories);
			GridView more = (GridView) again.findViewById(R.id.gridView_shangpinfenlei);
			assertTrue(App.idleUntil(() -> more.getCount() == 11, 20000));
			more.setSelection(10);
			assertTrue(App.idleUntil(() -> find(again, "全部") != null, 1000));
			tap(again, entries[i]);
			App.idleUntil(() -> false, 100);
			assertEquals(new int[] { 1, 2, 0 }[i], main.getTabHost().getCurrentTab());
			assertTrue(again.isFinishing());
		}
	}

	@Test
	public void categoryGoodsOpenForAUserAndWithoutNetworkNothingShowsUntilRetry() throws Exception {
		MainActivity main = GoodsTabsTest.main();
		String uid = App.newUser(main);
		Intent intent = new Intent(main, CategoryDetailActivity.class).putExtra("title", "男装").putExtra("type", "nanzhuang");
		Activity detail = App.start(intent);
		PullToRefreshAdapterViewBase<?> goods = (PullToRefreshAdapterViewBase<?>) detail.findViewById(R.id.gv_jingxuan_grid);
		assertTrue(App.idleUntil(() -> count(goods) == 4, 20000));
		tap(detail, "男款加绒卫衣");
		Intent buy = App.nextStarted(1000);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(ITEM + "1009&uid=" + uid, buy.getStringExtra("mobileUrl"));
		scrollToEnd(goods); // one page only
		App.idleUntil(() -> false, 1000);
		// After scrolling to the end and waiting, the count must still be 4.
		assertEquals(4, count(goods));

		webapi.ApiServer.stop(); // no network, until the server starts afresh below
		Activity offline;
		try {
			goods.getRefreshableView().setSelection(0);
			App.idleUntil(() -> false, 50);
			pull(goods); // the list view, which shares the grid's goods, is told too
			ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_jingxuan_list)).getRefreshableView();
			assertEquals(list.getAdapter().getCount(), list.getCount());
			offline = App.start(intent);
			GridView cells = (GridView) App.start(new Intent(main, ShangPinfenleiActivity.class)).findViewById(R.id.gridView_shangpinfenlei);
			// Offline, a newly started detail screen must show the retry control and none of its
			// goods, and a network error toast must appear.
			assertTrue(App.idleUntil(() -> find(offline, "重新加载") != null, 30000));
			assertNull(find(offline, "男款加绒卫衣"));
			assertTrue(App.idleUntil(() -> main.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()), 30000));
			assertEquals(0, cells.getCount()); // no categories, no cells
			assertTrue(App.idleUntil(() -> !goods.isRefreshing(), 30000));
		} finally {
			// Restarted in finally so a failed assertion does not leave later tests without the
			// server; the retry below needs it running.
			webapi.ApiServer.start(80);
		}
		// Retrying once the server is back must load the goods and hide the no-network layout.
		tap(offline, "重新加载");
		assertTrue(App.idleUntil(() -> find(offline, "男款加绒卫衣") != null, 20000));
		assertEquals(View.GONE, offline.findViewById(R.id.rl_no_network).getVisibility());
	}
}
