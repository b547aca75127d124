package com.android.manpianyi.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.second.GoodsTabsTest;
import com.android.manpianyi.activity.second.ShouYeActivity;
import com.android.manpianyi.model.second.Focus;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstVersionGoodsTest {

	@Before
	public void server() throws Exception {
		App.server();
	}

	/** Nothing in the app starts these screens: an explicit intent does. */
	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		// App.start reads the class name from the intent's component and builds the activity
		// through setup, up to resumed.
		return App.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	@SuppressWarnings("unchecked")
	private static <T extends AbsListView> T list(Activity screen, int id) {
		// The layout id names the pull-to-refresh wrapper, and the grid or list inside it holds
		// the adapter. T is chosen by the caller, hence the unchecked cast.
		return ((PullToRefreshBase<T>) screen.findViewById(id)).getRefreshableView();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_header_title)).getText().toString();
	}

	@Test
	public void juPianYiShowsTheGoodsAndItsDropDownNarrowsThemToACategory() throws Exception {
		JuPianYiActivity screen = open(JuPianYiActivity.class);
		GridView grid = list(screen, R.id.gv_jingxuan_grid);
		// The wait ends once the first page of 20 goods is in the adapter.
		assertTrue(App.idleUntil(() -> grid.getAdapter().getCount() == 20, 10000));
		screen.findViewById(R.id.btn_jupianyi_xiala).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_jupianyi_xiala).getVisibility());
		GridView dropDown = (GridView) screen.findViewById(R.id.gv_jupianyi_xiala);
		assertEquals(Arrays.asList("全部", "女装", "男装", "鞋包", "化妆品", "母婴", "居家", "美食", "数码"), App.rows(dropDown, R.id.tv_fenlei));
		// Position 1 is the second entry of the drop-down list just checked, so the title and the
		// four goods that follow belong to that category.
		dropDown.performItemClick(null, 1, 0);
		assertEquals("今日精选-女装", title(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.rl_jupianyi_xiala).getVisibility());
		assertTrue(App.idleUntil(() -> grid.getAdapter().getCount() == 4, 10000));
		// Compared as sets because the order of these goods is not asserted.
		assertEquals(new HashSet<>(Arrays.asList("加厚摇粒绒开衫外套", "韩版宽松针织毛衣", "高腰显瘦加绒牛仔裤", "纯棉印花短袜5双装")),
				new HashSet<>(App.rows(grid, R.id.tv_jingxuan_name)));

		grid.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A logged-out user gets this dialog first, and its negative button still leads on to the
		// buy page.
		assertEquals("登录获得返利积分", ((TextView) dialog.findViewById(R.id.message)).getText());
		dialog.findViewById(R.id.negativeButton).performClick();
		Intent buy = App.nextStarted(1000);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		// With no user logged in, the uid parameter is empty, and the item id is one of 1000 to
		// 1009.
		assertTrue(buy.getStringExtra("mobileUrl").matches("http://m\\.bargain-app\\.example/item\\.php\\?id=100\\d&uid="));
	}

	@Test
	public void guangJieCategoryOpensItsGoodsWhichSortByPriceAndBySales() throws Exception {
		GuangJieActivity screen = open(GuangJieActivity.class);
		GridView grid = list(screen, R.id.gv_guangjie_grid);
		assertTrue(App.idleUntil(() -> grid.getAdapter().getCount() == 8, 10000));
		assertEquals(Arrays.asList("女装", "男装", "鞋包", "化妆品", "母婴", "居家", "美食", "数码"), App.rows(grid, R.id.tv_jingxuan_discount));
		grid.performItemClick(null, 0, 0);

		GuangJieInfoActivity info = App.start(App.nextStarted(1000));
		assertEquals("逛街-女装", title(info));
		GridView goods = list(info, R.id.gv_guangjie_info_grid);
		assertTrue(App.idleUntil(() -> goods.getAdapter().getCount() == 4, 10000));
		// Each sort tap reloads the goods, so the rows are read only after the wait that follows
		// each tap. Here price comes out ascending and sales descending.
		info.findViewById(R.id.tv_guangjie_info_price).performClick();
		assertTrue(App.idleUntil(() -> goods.getAdapter().getCount() == 4, 10000));
		assertEquals(Arrays.asList("￥9.9", "￥39.9", "￥49.0", "￥59.0"), App.rows(goods, R.id.tv_guangjie_info_price));
		info.findViewById(R.id.tv_guangjie_info_xiaoliang).performClick();
		assertTrue(App.idleUntil(() -> goods.getAdapter().getCount() == 4, 10000));
		assertEquals(Arrays.asList("5120人购买", "2310人购买", "1876人购买", "954人购买"), App.rows(goods, R.id.tv_guangjie_info_people));
	}

	@Test
	public void pinPaiJieClassOpensItsShopsAndAShopOpensItsPageForTheUser() throws Exception {
		String uid = App.newUser(RuntimeEnvironment.getApplication());
		PinPaiJieActivity screen = open(PinPaiJieActivity.class);
		ListView classes = list(screen, R.id.lv_pinpai_list);
		// The wait is on rows() rather than the adapter count, because rows() unwraps a
		// HeaderViewListAdapter and so leaves the list's header rows out.
		assertTrue(App.idleUntil(() -> App.rows(classes, R.id.tv_pinpai_name).size() == 3, 10000));
		assertEquals(Arrays.asList("服饰鞋包", "美妆个护", "居家生活"), App.rows(classes, R.id.tv_pinpai_name));
		// The title checked next is the first class, so position 1 lands on it because position 0
		// is taken by a header row.
		classes.performItemClick(null, 1, 0);

		PinPaiGridActivity shops = App.start(App.nextStarted(1000));
		assertEquals("品牌街-服饰鞋包", title(shops));
		GridView grid = list(shops, R.id.gv_pinpai_product);
		assertTrue(App.idleUntil(() -> grid.getAdapter().getCount() == 2, 10000));
		assertEquals(Arrays.asList("青禾服饰", "步履鞋业"), App.rows(grid, R.id.tv_pinpai_grid_name));
		grid.performItemClick(null, 0, 0);
		Intent buy = App.nextStarted(1000);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		// Unlike the goods link checked earlier, this link ends with the logged-in user's uid.
		assertEquals("http://m.bargain-app.example/shop.php?cid=202&uid=" + uid, buy.getStringExtra("mobileUrl"));
	}

	@Test
	public void withoutNetworkPullsEndAndRetryLoadsTheFailedPageOnceInItsCategoryAndOrder() throws Exception {
		JuPianYiActivity jingXuan = open(JuPianYiActivity.class);
		assertTrue(App.idleUntil(() -> list(jingXuan, R.id.gv_jingxuan_grid).getAdapter().getCount() == 20, 10000));
		((GridView) jingXuan.findViewById(R.id.gv_jupianyi_xiala)).performItemClick(null, 1, 0); // 女装
		// Two instances of each second screen: one is scrolled to its next page and the other is
		// pulled to refresh, so both kinds of failed load are covered.
		Intent goods = new Intent(jingXuan, GuangJieInfoActivity.class).putExtra("mycid", "1").putExtra("name", "女装");
		Intent shops = new Intent(jingXuan, PinPaiGridActivity.class).putExtra("mycid", "1").putExtra("cname", "服饰鞋包");
		Activity[] screens = { jingXuan, App.start(goods), App.start(goods), App.start(shops), App.start(shops) };
		int[] grids = { R.id.gv_jingxuan_grid, R.id.gv_guangjie_info_grid, R.id.gv_guangjie_info_grid, R.id.gv_pinpai_product, R.id.gv_pinpai_product };
		// Expected row counts for each screen, in the same order as screens and grids.
		int[] counts = { 4, 4, 4, 2, 2 };
		PullToRefreshAdapterViewBase<?>[] pulls = new PullToRefreshAdapterViewBase<?>[5];
		for (int i = 0; i < 5; i++) {
			pulls[i] = (PullToRefreshAdapterViewBase<?>) screens[i].findViewById(grids[i]);
			int n = i;
			assertTrue(App.idleUntil(() -> pulls[n].getRefreshableView().getAdapter().getCount() == counts[n], 10000));
		}
		// Every request fails until the finally block restarts the server on port 80. App.server
		// will not start it a second time, so without that restart later tests in this JVM would
		// find no server.
		webapi.ApiServer.stop();
		try {
			GoodsTabsTest.pull(pulls[0]);
			GoodsTabsTest.scrollToEnd(pulls[1]); // the second page fails
			GoodsTabsTest.pull(pulls[2]);
			// Sorting by price while offline leaves it to the retry to restore that order.
			screens[2].findViewById(R.id.tv_guangjie_info_price).performClick();
			GoodsTabsTest.scrollToEnd(pulls[3]);
			GoodsTabsTest.pull(pulls[4]);
			assertTrue(App.idleUntil(() -> Arrays.stream(screens).allMatch(s -> s.findViewById(R.id.rl_no_network).isShown()), 30000));
			// Each pull-to-refresh must leave its refreshing state once the failure has arrived.
			assertTrue(App.idleUntil(() -> Arrays.stream(pulls).noneMatch(PullToRefreshBase::isRefreshing), 1000));
		} finally {
			webapi.ApiServer.start(80);
		}
		for (Activity screen : screens) {
			screen.findViewById(R.id.btn_retry_net).performClick();
		}
		assertTrue(App.idleUntil(() -> Arrays.stream(screens).noneMatch(s -> s.findViewById(R.id.rl_no_network).isShown()), 10000));
		// Counts equal to those before the outage show that each failed page was loaded once and
		// not appended twice.
		for (int i = 0; i < 5; i++) {
			assertEquals(counts[i], pulls[i].getRefreshableView().getAdapter().getCount());
		}
		assertEquals("今日精选-女装", title(jingXuan));
		assertEquals(Arrays.asList("￥9.9", "￥39.9", "￥49.0", "￥59.0"), App.rows(pulls[2].getRefreshableView(), R.id.tv_guangjie_info_price));
	}

	@Test
	public void shouYeOpensWithItsHeaderBannerAndGoodsAndPagesOnToTheLastPageOnce() throws Exception {
		ShouYeActivity screen = open(ShouYeActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_header_right).getVisibility());
		GridView grid = list(screen, R.id.gv_jingxuan_grid);
		assertTrue(App.idleUntil(() -> grid.getAdapter().getCount() == 20, 10000));
		ImageView banner = (ImageView) screen.findViewById(R.id.imageSwitcher_board);
		assertTrue(App.idleUntil(() -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 64, 10000));

		PullToRefreshAdapterViewBase<?> pull = (PullToRefreshAdapterViewBase<?>) screen.findViewById(R.id.gv_jingxuan_grid);
		for (int page = 0; page < 2; page++) {
			// Selecting the last row and then reporting an idle scroll state is what asks for the
			// next page. The short idle in between lets the selection take effect first.
			grid.setSelection(grid.getAdapter().getCount() - 1);
			App.idleUntil(() -> false, 50);
			pull.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			App.idleUntil(() -> grid.getAdapter().getCount() > 20, 3000);
		}
		App.idleUntil(() -> false, 300);
		List<String> titles = App.rows(grid, R.id.tv_jingxuan_name);
		// 32 distinct titles means two further pages added 12 rows and none of them was added
		// twice.
		assertEquals(32, titles.size());
		assertEquals(32, new HashSet<>(titles).size());
	}

	@Test
	public void shouYeRetryShowsItsFirstPageAndBannersOnceAndClosingStopsTheBanners() throws Exception {
		ActivityController<ShouYeActivity> controller = Robolectric.buildActivity(ShouYeActivity.class).setup();
		ShouYeActivity screen = controller.get();
		GridView grid = list(screen, R.id.gv_jingxuan_grid);
		assertTrue(App.idleUntil(() -> grid.getAdapter().getCount() == 20, 10000));
		// handlerForFocus is the screen's private handler for banner replies. Message 0 with an
		// empty list acts as a reply that has no banners.
		Handler focus = ReflectionHelpers.getField(screen, "handlerForFocus");
		focus.sendMessage(focus.obtainMessage(0, new LinkedList<Focus>())); // a reply with no banners
		screen.findViewById(R.id.btn_retry_net).performClick();
		App.idleUntil(() -> false, 2000);
		assertEquals(20, grid.getAdapter().getCount());
		// Retry must reload the banners, giving three, while the goods stay at 20 rather than
		// doubling.
		assertEquals(3, ReflectionHelpers.<List<?>>getField(screen, "focusList").size());

		controller.pause().stop().destroy();
		App.idleUntil(() -> false, 500);
		ImageView banner = (ImageView) screen.findViewById(R.id.imageSwitcher_board);
		// Clearing the drawable means any later banner turn would show up as a non-null drawable.
		banner.setImageDrawable(null);
		// idleFor advances the paused looper's clock and runs the delayed messages due within 3.5
		// seconds.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500)); // past the next turn of the banners
		assertFalse(App.idleUntil(() -> banner.getDrawable() != null, 1000));
	}

	@Test
	public void shouYeShakeAsksALoggedOutUserToLogInFirst() throws Exception {
		Intent login = App.click(open(ShouYeActivity.class), R.id.button1_1);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent that the shake button starts carries this flag value.
		assertEquals("yaoyiyao", login.getStringExtra("flag"));
	}

	@Test
	public void shouYeSignButtonSignsTheUserInAndTurnsToItsSignedState() throws Exception {
		String uid = App.newUser(RuntimeEnvironment.getApplication());
		int before = App.userInfo(uid).getInt("credit");
		ShouYeActivity screen = open(ShouYeActivity.class);
		View sign = screen.findViewById(R.id.btn_header_right);
		sign.performClick();
		// The button turns disabled once the sign-in reply arrives, and by then the server's
		// credit must have grown by 5.
		assertTrue(App.idleUntil(() -> !sign.isEnabled(), 10000));
		assertEquals(before + 5, App.userInfo(uid).getInt("credit"));
	}
}
