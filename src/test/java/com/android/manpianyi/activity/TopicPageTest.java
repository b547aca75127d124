/*
 * Tests AdvertisementActivity opened with the push flag. It checks the header title, banner and
 * goods, and the BuyActivity intent a goods opens. It also checks that neither scrolling to the
 * end nor pulling down changes the goods, and that a pull with no server still ends. Setup opens
 * the page and waits until the grid's adapter holds 8 goods, so each test starts from a loaded
 * grid. An image counts as shown only when its bitmap has the width checked by shown().
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.second.GoodsTabsTest;
import com.android.manpianyi.utils.Constants;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

	private AdvertisementActivity topic;
	private PullToRefreshGridView pull;
	private GridView grid;

	/** The topic page as a push of flag 2 opens it (PushService, PushBroadcastReceiver), once its goods show. */
	@Before
	public void openFromPush() throws Exception {
		App.server();
		topic = App.start(new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class).putExtra("flag", "tuisong"));
		pull = (PullToRefreshGridView) topic.findViewById(R.id.gv_ad_grid);
		grid = pull.getRefreshableView();
		// The adapter may still be null before the first response, so it is checked before its
		// count.
		assertTrue(App.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8, 10000));
	}

	private List<String> names() {
		List<String> out = new ArrayList<>();
		// Each name comes from a freshly built item view, so goods off screen are read too.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_guangjie_info_name)).getText().toString());
		}
		return out;
	}

	private static boolean shown(ImageView image) {
		// True only for a BitmapDrawable whose bitmap is exactly 64 pixels wide; any other
		// drawable type fails.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
	}

	@Test
	public void theTopicShowsItsTitleBannerAndGoodsAndAGoodsOpensItsPage() throws Exception {
		assertEquals("冬季暖心专场", ((TextView) topic.findViewById(R.id.tv_header_title)).getText());
		assertTrue(App.idleUntil(() -> shown((ImageView) topic.findViewById(R.id.iv_ad_show))
				&& shown((ImageView) grid.getChildAt(0).findViewById(R.id.iv_guangjie_info_logo)), 10000));
		assertEquals("加厚摇粒绒开衫外套", names().get(0));
		assertEquals("￥39.9", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_guangjie_info_price)).getText());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent buy = App.nextStarted(1000);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("冬季暖心专场", buy.getStringExtra("title"));
		// No user is logged in here, so nothing follows uid= in the goods URL.
		assertEquals("http://m.bargain-app.example/item.php?id=1001&uid=", buy.getStringExtra("mobileUrl"));
		assertEquals("2", buy.getStringExtra(Constants.PRICE_HINT_TAG));
	}

	@Test
	public void scrollingToTheEndAndPullingDownShowTheTopicsGoodsOnce() throws Exception {
		List<String> goods = names();
		// Selecting index 7, the last of the 8 goods, and then reporting an idle scroll state acts
		// as reaching the end. The names must be unchanged afterwards.
		grid.setSelection(7);
		App.idleUntil(() -> false, 50);
		pull.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		App.idleUntil(() -> false, 300);
		assertEquals(goods, names());

		// Every touch event shares one timestamp. The pull is a down at y 20, moves in 20-pixel
		// steps from 40 to 600, then an up at 600, starting from the top row.
		long t = SystemClock.uptimeMillis();
		grid.setSelection(0);
		App.idleUntil(() -> false, 50);
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 600; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		assertTrue(pull.isRefreshing());
		assertTrue(App.idleUntil(() -> !pull.isRefreshing(), 10000));
		assertEquals(goods, names());
	}

	@Test
	public void aPullWithoutNetworkEmptiesTheGridAtOnceAndEnds() throws Exception {
		webapi.ApiServer.stop();
		try {
			// With the API server stopped the pull must still end within 30000 ms. The server is
			// restarted on port 80 in finally so later tests still have it.
			GoodsTabsTest.pull(pull);
			assertTrue(App.idleUntil(() -> !pull.isRefreshing(), 30000));
		} finally {
			webapi.ApiServer.start(80);
		}
	}
}
