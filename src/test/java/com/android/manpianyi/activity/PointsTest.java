/*
 * Checks three points screens against the API. The points log, reached from the personal centre,
 * lists earned points and then spent ones. The rebate orders list pages through 20 rows and then 3
 * more and stops at the last page. The gift grid, gift list and orders list each stop their
 * refresh spinner when a refresh fails. scrollToTheEnd drives the end-of-list paging for the
 * orders list.
 */
package com.android.manpianyi.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.utils.OtherUtils;
import com.android.tejiaaili.R;
import com.android.manpianyi.activity.second.GoodsTabsTest;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Test
	public void pointsLogFromThePersonalCentreListsEarnedThenSpentPoints() throws Exception {
		String uid = App.newUser(RuntimeEnvironment.getApplication());
		App.post("http://tjapp.deal-api.example/api/manpianyi_qiandao.php", "type", "qiandao", "uid", uid, "pwd",
				OtherUtils.md5("qiandao" + uid + "manpianyi_qiandao"));
		App.post("http://www.shop-mapi.example/mapi/change_address.php", "uid", uid, "uname", "张三", "province", "1", "city", "101",
				"detail", "长安街1号", "mobile", "13800000000", "zipcode", "100010", "pwd", OtherUtils.md5(uid + "1101manpianyi_changeaddress"));
		// The new user's 20 points plus 5 for signing in, minus 20 for gift 2, leave the 5 shown
		// below.
		App.post("http://tjapp.deal-api.example/api/duihuan.php", "uid", uid, "pid", "2", "pwd", OtherUtils.md5(uid + "2manpianyi_jifenduihuan"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
		Activity centre = main.getCurrentActivity();
		assertTrue(App.idleUntil(() -> "5".equals(((TextView) centre.findViewById(R.id.textView_jifen)).getText().toString()), 10000));
		centre.findViewById(R.id.imageView_wodejifen).performClick();
		MyJiFenActivity log = App.start(App.nextStarted(1000));

		ListView list = ((PullToRefreshListView) log.findViewById(R.id.lv_myjifen)).getRefreshableView();
		// Earned points are listed newest first, so +5 comes before the +20 registration gift.
		assertTrue(App.idleUntil(() -> App.rows(list, R.id.tv_my_jifen_count).equals(List.of("+5", "+20")), 10000));
		assertEquals(List.of("每日签到", "注册赠送"), App.rows(list, R.id.tv_my_jifen_action));
		assertEquals("5", ((TextView) log.findViewById(R.id.tv_geren_weidenglu)).getText().toString());
		// The spent-points button switches the same list to the single -20 exchange.
		log.findViewById(R.id.button_jifenxiaohao).performClick();
		assertTrue(App.idleUntil(() -> App.rows(list, R.id.tv_my_jifen_count).equals(List.of("-20")), 10000));
		assertEquals(List.of("兑换礼品：创意帆布袋"), App.rows(list, R.id.tv_my_jifen_action));
	}

	@Test
	public void rebateOrdersPageThroughAndStopAtTheLastPage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String uid = App.newUser(app);
		MyJiFenBackActivity orders = App.start(new Intent(app, MyJiFenBackActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.lv_my_jifen_back);
		ListView list = pull.getRefreshableView();
		// The first page holds 20 orders.
		assertTrue(App.idleUntil(() -> App.rows(list, R.id.tv_jifen_back_name).size() == 20, 10000));
		assertEquals("加厚摇粒绒开衫外套", App.rows(list, R.id.tv_jifen_back_name).get(0));
		assertEquals("卖家掌柜：青禾服饰旗舰店", App.rows(list, R.id.tv_jifen_back_shop).get(0));
		// Order numbers are the uid followed by a four-digit index: 0001 for the first row and
		// 0023 for the last.
		assertEquals("订单编号：" + uid + "0001", App.rows(list, R.id.tv_jifen_back_bianhao).get(0));
		assertEquals("39积分", App.rows(list, R.id.tv_jifen_back_jifen).get(0));
		assertEquals(View.GONE, orders.findViewById(R.id.rl_no_msg).getVisibility());

		scrollToTheEnd(pull);
		// Reaching the end loads the last page of 3 orders, for 23 rows in all.
		assertTrue(App.idleUntil(() -> App.rows(list, R.id.tv_jifen_back_name).size() == 23, 10000));
		scrollToTheEnd(pull);
		App.idleUntil(() -> false, 1500);
		// A second scroll to the end adds nothing, since no page follows.
		assertEquals(23, App.rows(list, R.id.tv_jifen_back_name).size());
		assertEquals("订单编号：" + uid + "0023", App.rows(list, R.id.tv_jifen_back_bianhao).get(22));
	}

	@Test
	public void aFailedRefreshOfTheGiftsGiftLogAndOrdersStopsItsSpinner() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		App.newUser(app);
		List<PullToRefreshAdapterViewBase<?>> pulls = new ArrayList<>();
		// Each row holds a screen class and the id of its pull-to-refresh view.
		for (Object[] screen : new Object[][] { { JiFenDuiHuanActivity.class, R.id.gv_jingxuan_grid }, { MyGiftActivity.class, R.id.lv_my_gift },
				{ MyJiFenBackActivity.class, R.id.lv_my_jifen_back } }) {
			Activity shown = App.start(new Intent(app, (Class<?>) screen[0]));
			// The test waits for the loading indicator to go, so that each first load is done
			// before the server stops.
			assertTrue(App.idleUntil(() -> shown.findViewById(R.id.ll_loading).getVisibility() == View.GONE, 10000));
			pulls.add((PullToRefreshAdapterViewBase<?>) shown.findViewById((Integer) screen[1]));
		}
		webapi.ApiServer.stop(); // no network, until the server starts afresh below
		try {
			pulls.forEach(GoodsTabsTest::pull); // each view is told at once that its rows are gone
			// With no network each refresh fails, and every spinner must still stop.
			assertTrue(App.idleUntil(() -> pulls.stream().noneMatch(PullToRefreshBase::isRefreshing), 10000));
		} finally {
			// finally restarts the server even when an assertion fails, so later tests still have
			// the API.
			webapi.ApiServer.start(80);
		}
	}

	/** Scrolls the list to its last row, as a fling that stops there. */
	private static void scrollToTheEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// The last real row is at count - 1 - footers, since footer views are counted in getCount.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		// Running the looper for 100 ms lets the selection lay out before the idle scroll state is
		// delivered, so the view can see the last row as visible.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
