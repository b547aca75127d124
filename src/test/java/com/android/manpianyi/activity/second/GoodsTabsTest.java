/*
 * Drives the goods tabs of MainActivity and the goods pages they open under Robolectric, against
 * the server App.server starts. The tests check what each list shows, which intent a tap starts,
 * and how pages load, reload and stop. Each test builds a fresh host through main() and switches
 * tabs with tab(). Lists are measured with count(), which leaves out header rows, and views are
 * reached by their visible text through find(), row() and tap(). pull() and scrollToEnd() send the
 * touch and scroll signals that start a reload or the next page, and RemindersTest uses them too.
 */
package com.android.manpianyi.activity.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.model.second.PinpaiShop;
import com.android.manpianyi.utils.Constants;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Jobs 1, 2, 3 and 5 of the goods screens: the home, 9.9, brands and ranking tabs, and the goods page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTabsTest {
	/**
	 * Goods pages open at this prefix, then the goods id, then "&uid=" and the user's id, which is
	 * empty for a guest.
	 */
	static final String ITEM = "http://m.bargain-app.example/item.php?id=";

	@Test
	public void homeTabShowsTheBannerGoodsInRowsOfTwoAndCategoryButtons() throws Exception {
		MainActivity main = main();
		Activity home = main.getCurrentActivity();
		PullToRefreshAdapterViewBase<?> list = (PullToRefreshAdapterViewBase<?>) home.findViewById(R.id.lv_jingxuan_list);
		assertTrue(App.idleUntil(() -> count(list) == 11, 20000)); // the buttons' row, then 20 goods two by two
		// Both goods of a row sit in one row view, so the price, the shipping label and the
		// neighbouring goods are all looked for only within the row of the first goods.
		View row = row(find(home, "男款加绒卫衣"));
		assertNotNull(find(row, "79.0"));
		assertNotNull(find(row, "包邮")); // the stand-in's goods all ship free
		assertNotNull(find(row, "蓝牙无线鼠标"));

		tap(home, "男款加绒卫衣");
		Intent buy = App.nextStarted(1000);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(ITEM + "1009&uid=", buy.getStringExtra("mobileUrl"));
		assertEquals("2", buy.getStringExtra(Constants.PRICE_HINT_TAG));

		ImageView banner = (ImageView) home.findViewById(R.id.imageSwitcher_board);
		assertTrue(App.idleUntil(() -> banner.getDrawable() instanceof BitmapDrawable, 20000)); // the first banner's picture
		banner.performClick(); // the first banner is the new user's prize: a guest logs in first
		Intent login = App.nextStarted(1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("newperson", login.getStringExtra("flag"));
		// Once App.newUser has logged a user in, the same banner click opens NewPersonPrize
		// instead of the login.
		App.newUser(main);
		banner.performClick();
		assertEquals(NewPersonPrize.class.getName(), App.nextStarted(1000).getComponent().getClassName());

		tap(home, "化妆品");
		Intent category = App.nextStarted(1000);
		assertEquals("化妆品", category.getStringExtra("title"));
		// Starting the category button's intent gives a grid of four goods; the home tab's other
		// buttons are tapped afterwards.
		Activity detail = App.start(category);
		assertTrue(App.idleUntil(() -> count((PullToRefreshAdapterViewBase<?>) detail.findViewById(R.id.gv_jingxuan_grid)) == 4, 20000));
		assertNotNull(find(detail, "补水保湿面膜10片"));
		tap(home, "更多");
		assertEquals(ShangPinfenleiActivity.class.getName(), App.nextStarted(1000).getComponent().getClassName());
		tap(home, "分类");
		assertEquals(ShangPinfenleiActivity.class.getName(), App.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void homeListReloadsOnPullAndPagesUpToTheLastPage() throws Exception {
		Activity home = main().getCurrentActivity();
		PullToRefreshAdapterViewBase<?> list = (PullToRefreshAdapterViewBase<?>) home.findViewById(R.id.lv_jingxuan_list);
		assertTrue(App.idleUntil(() -> count(list) == 11, 20000));
		// After the pull ends the list must hold 11 rows again, so the reload replaced the first
		// page instead of adding to it.
		pull(list);
		assertTrue(App.idleUntil(() -> !list.isRefreshing(), 20000));
		assertEquals(11, count(list));
		// 32 goods make 1 + 32 / 2 = 17 rows: the buttons' row and 16 rows of two.
		scrollToEnd(list);
		assertTrue(App.idleUntil(() -> count(list) == 17, 20000)); // 32 goods on two pages
		// No page is left to fetch; the wait's condition never holds, so it lasts the full 1000 ms
		// before the count is checked.
		scrollToEnd(list);
		App.idleUntil(() -> false, 1000);
		assertEquals(17, count(list));
	}

	@Test
	public void nineAndRankingTabsShowTheirGoodsPaged() throws Exception {
		MainActivity main = main();
		Activity nine = tab(main, R.id.radio_button1);
		PullToRefreshAdapterViewBase<?> nineGrid = (PullToRefreshAdapterViewBase<?>) nine.findViewById(R.id.gv_jingxuan_grid);
		assertTrue(App.idleUntil(() -> count(nineGrid) == 12, 20000));
		assertNotNull(find(row(find(nine, "手工红糖姜茶")), "7.9"));
		assertNotNull(find(row(find(nine, "手工红糖姜茶")), "包邮"));
		scrollToEnd(nineGrid); // one page only
		App.idleUntil(() -> false, 1000);
		assertEquals(12, count(nineGrid));

		Activity ranking = tab(main, R.id.radio_button3);
		PullToRefreshAdapterViewBase<?> grid = (PullToRefreshAdapterViewBase<?>) ranking.findViewById(R.id.gv_dengji_grid);
		assertTrue(App.idleUntil(() -> count(grid) == 12, 20000));
		assertNotNull(find(row(find(ranking, "保湿润唇膏")), "9300人购买"));
		assertNotNull(find(row(find(ranking, "保湿润唇膏")), "包邮"));
		tap(ranking, "补水保湿面膜10片");
		Intent buy = App.nextStarted(1000);
		assertEquals(ITEM + "1016&uid=", buy.getStringExtra("mobileUrl"));
		assertEquals("排行榜", buy.getStringExtra("title"));
		// Pages hold 12 goods, so the totals go 12, 24, then 32 with a third page of 8; each pass
		// waits for the next total.
		for (int goods : new int[] { 24, 32 }) {
			scrollToEnd(grid);
			assertTrue(App.idleUntil(() -> count(grid) == goods, 20000));
		}
		scrollToEnd(grid); // past the third and last page
		App.idleUntil(() -> false, 1000);
		assertEquals(32, count(grid));
	}

	@Test
	public void tabsReloadTheirFirstPageOnlyAfterTheRefreshInterval() throws Exception {
		MainActivity main = main();
		// The home list and the ranking grid are taken to two pages and the nine grid has its one,
		// so a reload shows as a drop in count.
		PullToRefreshAdapterViewBase<?> home = (PullToRefreshAdapterViewBase<?>) main.getCurrentActivity().findViewById(R.id.lv_jingxuan_list);
		assertTrue(App.idleUntil(() -> count(home) == 11, 20000));
		scrollToEnd(home);
		assertTrue(App.idleUntil(() -> count(home) == 17, 20000));
		PullToRefreshAdapterViewBase<?> ranking = (PullToRefreshAdapterViewBase<?>) tab(main, R.id.radio_button3).findViewById(R.id.gv_dengji_grid);
		assertTrue(App.idleUntil(() -> count(ranking) == 12, 20000));
		scrollToEnd(ranking);
		assertTrue(App.idleUntil(() -> count(ranking) == 24, 20000));
		PullToRefreshAdapterViewBase<?> nine = (PullToRefreshAdapterViewBase<?>) tab(main, R.id.radio_button1).findViewById(R.id.gv_jingxuan_grid);
		assertTrue(App.idleUntil(() -> count(nine) == 12, 20000));

		tab(main, R.id.radio_button0);
		assertEquals(17, count(home)); // within the interval the pages stay
		// Each class keeps its last request time in a static field, hence the null target. Moving
		// it back by FRESH_INTERVAL + 1 puts the gap to now past the interval: with an interval of
		// 1000, a time 200 ms ago becomes 1201 ms ago.
		for (Class<?> c : new Class<?>[] { ShouYeSecondActivity.class, DengJiPaiHangActivity.class, JiukaijiuActivity.class }) {
			Field last = c.getDeclaredField("mLastRequestTime");
			last.setAccessible(true);
			last.setLong(null, last.getLong(null) - Constants.FRESH_INTERVAL - 1);
		}
		// Past the interval, showing a tab reloads just its first page: the ranking grid goes from
		// 24 to 12 goods and the home list from 17 to 11 rows.
		tab(main, R.id.radio_button3);
		assertTrue(App.idleUntil(() -> count(ranking) == 12, 20000));
		tab(main, R.id.radio_button1);
		App.idleUntil(() -> false, 1000);
		assertEquals(12, count(nine)); // its one page, once
		tab(main, R.id.radio_button0);
		assertTrue(App.idleUntil(() -> count(home) == 11, 20000));
		assertEquals(11, count(home));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void brandsTabShowsShopsWhoseNameOpensTheBrandPage() throws Exception {
		Activity brands = tab(main(), R.id.radio_button2);
		PullToRefreshAdapterViewBase<?> shops = (PullToRefreshAdapterViewBase<?>) brands.findViewById(R.id.listView_shop_detail);
		assertTrue(App.idleUntil(() -> count(shops) == 10, 20000)); // four brands' goods
		// A goods row also carries its shop's name, so the shop's row is found through one of its
		// goods.
		assertNotNull(find(row(find(brands, "珊瑚绒毛毯")), "暖阳家纺"));
		// The activity's private shop list is reached to blank one old price. App.rows then asks
		// for all ten name rows again, so the blank value goes through row binding.
		Field list = PinpaituanActivity.class.getDeclaredField("mPinpaiShoplList");
		list.setAccessible(true);
		((List<PinpaiShop>) list.get(brands)).get(0).getShopgoods().get(0).setOldprice(""); // a goods with no old price
		assertEquals(10, App.rows(shops.getRefreshableView(), R.id.textView_name).size());
		// The shop name opens the brand page with the shop's cid. That page shows the shop name as
		// its header title and lists the shop's two goods.
		tap(brands, "暖阳家纺");
		Intent intent = App.nextStarted(1000);
		assertEquals("201", intent.getStringExtra("shopcid"));
		Activity brand = App.start(intent);
		PullToRefreshAdapterViewBase<?> goods = (PullToRefreshAdapterViewBase<?>) brand.findViewById(R.id.listView_pinpai_shop);
		assertTrue(App.idleUntil(() -> count(goods) == 2, 20000));
		assertEquals("暖阳家纺", ((TextView) brand.findViewById(R.id.tv_header_title)).getText().toString());
		assertNotNull(find(row(find(brand, "全棉四件套")), "129.0"));
		tap(brand, "全棉四件套");
		assertEquals(ITEM + "1025&uid=", App.nextStarted(1000).getStringExtra("mobileUrl"));
	}

	@Test
	public void brandsTabShowsItsShopsInEveryNewMainAndAfterAPull() throws Exception {
		PullToRefreshAdapterViewBase<?> shops = (PullToRefreshAdapterViewBase<?>) tab(main(), R.id.radio_button2).findViewById(R.id.listView_shop_detail);
		assertTrue(App.idleUntil(() -> count(shops) == 10, 20000));
		pull(shops); // the logos' reply may end the pull before the shops' reply comes
		// The refresh can end before the count is back, so both are waited for in one condition.
		assertTrue(App.idleUntil(() -> !shops.isRefreshing() && count(shops) == 10, 20000));
		PullToRefreshAdapterViewBase<?> again = (PullToRefreshAdapterViewBase<?>) tab(main(), R.id.radio_button2).findViewById(R.id.listView_shop_detail);
		assertTrue(App.idleUntil(() -> count(again) == 10, 20000));
	}

	@Test
	public void goodsPageShowsTheGoodsWithItsPriceHintAndWebPagesTheirTitle() throws Exception {
		MainActivity main = main();
		// The logged-in user's uid ends the goods URL that BuyActivity loads into its WebView.
		String uid = App.newUser(main);
		Activity nine = tab(main, R.id.radio_button1);
		assertTrue(App.idleUntil(() -> find(nine, "手工红糖姜茶") != null, 20000));
		tap(nine, "手工红糖姜茶");
		Activity buy = App.start(App.nextStarted(1000));
		assertEquals(ITEM + "1033&uid=" + uid, shadowOf((WebView) buy.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("支持返利", ((TextView) buy.findViewById(R.id.tv_buy_hint)).getText().toString());
		buy.findViewById(R.id.btn_buy_close).performClick();
		assertEquals(View.GONE, buy.findViewById(R.id.rl_price_hint).getVisibility());

		String url = "http://m.bargain-app.example/cont/81.html"; // a banner's page, as the home tab opens it
		Activity web = App.start(new Intent(main, WebActivity.class).putExtra("title", "商品").putExtra("url", url));
		assertEquals("商品", ((TextView) web.findViewById(R.id.tv_header_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/**
	 * The server runs before the host is built so its first requests have somewhere to go; setup()
	 * takes the host through create, start and resume.
	 */
	static MainActivity main() throws Exception {
		App.server();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Activity tab(MainActivity main, int button) throws Exception {
		((RadioButton) main.findViewById(button)).performClick();
		// A condition that never holds turns the call into a 50 ms wait, so posted work for the
		// switch runs before the current activity is read.
		App.idleUntil(() -> false, 50);
		return main.getCurrentActivity();
	}

	/** The goods an adapter view shows, without the list's own header rows. */
	static int count(PullToRefreshAdapterViewBase<?> view) {
		ListAdapter a = (ListAdapter) view.getRefreshableView().getAdapter();
		// A list with header or footer views wraps its adapter, so the inner adapter is counted
		// and views added as headers or footers are left out.
		return (a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a).getCount();
	}

	/** The visible text view showing text, under an activity's window or a view. */
	static TextView find(Object root, String text) {
		// The search goes depth-first in child order and returns the first match. A view that is
		// not VISIBLE hides its whole subtree, so text under an INVISIBLE or GONE parent is never
		// found.
		View v = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list or grid row holding a view. */
	static View row(View v) {
		// The view must sit inside a list or grid; the climb stops at the child whose parent is
		// the AdapterView, which is the row.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the text as a user does: its clickable view, else its list row. */
	static void tap(Object root, String text) {
		View v = find(root, text);
		// Climbs to the first view with a click listener, or to the row. find's result is used as
		// is, so the text must be visible.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
	}

	/** Pulls the list down from its top and lets go; the list is told at once that its goods are gone. */
	public static void pull(PullToRefreshAdapterViewBase<?> view) {
		long t = SystemClock.uptimeMillis();
		// The events share one time. The finger goes down at y 10, moves in steps of 10 to 1000
		// and lifts there, a drag the assertion below requires to start a refresh.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 1000; y += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		assertTrue(view.isRefreshing());
		// AdapterView.getCount is the count the view last took from its adapter, so equal counts
		// show the view was notified as soon as the adapter's data changed.
		assertEquals(view.getRefreshableView().getAdapter().getCount(), view.getRefreshableView().getCount());
	}

	/** Scrolls to the last row and lets the list come to rest. */
	public static void scrollToEnd(PullToRefreshAdapterViewBase<?> view) throws Exception {
		AbsListView list = view.getRefreshableView();
		int last = list.getCount() - 1;
		while (!list.getAdapter().isEnabled(last)) {
			last--; // a footer row cannot be selected
		}
		list.setSelection(last);
		// Waits up to a second for the last or second-to-last position to be on screen before
		// reporting the rest.
		App.idleUntil(() -> list.getLastVisiblePosition() >= list.getCount() - 2, 1000);
		// The pull-to-refresh view's own scroll listener gets the idle state, the signal its
		// end-of-list handling reacts to; the paging tests rely on it to ask for the next page.
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
