/*
 * Drives the points-gift exchange through the app's screens against the HTTP API: the balance on
 * the fifth main tab, the gift grid, the details and confirmation screens, the confirm and result
 * dialogs, and the user's own gift list. saveAddress posts a delivery address straight to the API
 * so that the confirmation screen has one to load, and giftList opens the grid and waits for its
 * five gifts. The first test exchanges a gift. The second checks the refusals for a missing
 * address and then for too few points. The third checks that a reload after the refresh interval
 * leaves the grid at five rows.
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftExchangeTest {

	@Test
	public void giftFromTheListIsExchangedWithTheSavedAddressAndItsPointsThenListedUnshipped() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String uid = App.newUser(app);
		saveAddress(uid);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) main.get().findViewById(R.id.radio_button4)).performClick();
		TextView points = (TextView) main.get().getCurrentActivity().findViewById(R.id.textView_jifen);
		// A new user's balance shows 20 here, and the gift chosen below costs the same 20, so the
		// exchange must leave exactly 0.
		assertTrue(App.idleUntil(() -> "20".equals(points.getText().toString()), 10000));

		giftList(app);
		// giftList asserts five rows on each call, so the second visit must neither empty nor
		// double the grid.
		GridView grid = giftList(app); // a later visit lists the gifts again
		assertEquals(List.of("精美保温杯", "创意帆布袋", "10元话费充值卡", "蓝牙自拍杆", "纯棉毛巾两条装"), App.rows(grid, R.id.tv_jifen_name));

		// Position 1 is the second gift, so the details screen must show that gift's name and its
		// 20-point price.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		GiftDetailsActivity details = App.start(App.nextStarted(1000));
		assertEquals("创意帆布袋", text(details, R.id.tv_gift_details_name));
		assertEquals("20", text(details, R.id.tv_gift_details_jifen));
		details.findViewById(R.id.btn_gift_details_duihuan).performClick();
		GiftDetailsEnsureActivity ensure = App.start(App.nextStarted(1000));
		// The change button showing "修改" is taken as the sign that the saved address has loaded;
		// reading the name, address and phone before that would race the request.
		assertTrue(App.idleUntil(() -> "修改".equals(text(ensure, R.id.btn_gift_details_ensure_change)), 10000));
		assertEquals("张三", text(ensure, R.id.tv_gift_details_ensure_name));
		assertEquals("北京东城区长安街1号", text(ensure, R.id.tv_gift_details_ensure_address));
		assertEquals("13800000000", text(ensure, R.id.tv_gift_details_ensure_phone));

		ensure.findViewById(R.id.btn_gift_details_ensure_duihuan).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("兑换该奖品您将减少20积分", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.positiveButton).performClick();
		// Confirming sends the exchange, and the result dialog replaces the confirm dialog only
		// when the reply arrives; waiting for that keeps the balance check below from running
		// early.
		assertTrue(App.idleUntil(() -> ShadowDialog.getLatestDialog() != confirm, 10000));
		// The cached balance is 20 - 20 = 0.
		assertEquals("0", SharedPreferencesUtils.getSharedPreferences("credit", app));
		// The result dialog's positive button opens the user's gift list.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		MyGiftActivity mine = App.start(App.nextStarted(1000));
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_gift)).getRefreshableView();
		// The user is new, so exactly one row is expected: the gift just exchanged, still
		// unshipped.
		assertTrue(App.idleUntil(() -> App.rows(list, R.id.tv_gift_name).equals(List.of("创意帆布袋")), 10000));
		assertEquals(List.of("20积分"), App.rows(list, R.id.tv_gift_point));
		assertEquals(List.of("未发货"), App.rows(list, R.id.tv_gift_status));

		// Pausing and resuming the main screen makes the personal centre read the balance again,
		// which must now show 0.
		main.pause().resume();
		assertTrue(App.idleUntil(() -> "0".equals(points.getText().toString()), 10000));
	}

	@Test
	public void noAddressThenTooFewPointsRefuseTheExchangeWithTheirMessages() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String uid = App.newUser(app);
		// A local balance of 20 is set, but no address has been saved yet.
		SharedPreferencesUtils.setSharedPreferences("credit", "20", app);
		ManPianYiApplication application = (ManPianYiApplication) app;
		// The config is fetched here because the rules screen reached at the end loads its
		// score-info URL.
		DataUtils.getGlobalConfig(application.mHandlerForGlobal); // as a log-in does
		assertTrue(App.idleUntil(() -> application.getGlobalConfigData().getScoreinfo_url() != null, 10000));
		// The first gift is read straight from the API so the details screen can be opened with
		// the same extras the grid would pass.
		JSONObject gift = App.post("http://tjapp.deal-api.example/api/lipin.php", "pid", "1", "type", "all", "pwd",
				OtherUtils.md5("1allmanpianyi_lipin")).getJSONObject("msg").getJSONArray("result").getJSONObject(0);
		Intent intent = new Intent(app, GiftDetailsActivity.class);
		// Each pair is an intent extra name and the JSON field that supplies its value.
		for (String[] extra : new String[][] { { "lipinid", "lipinid" }, { "title", "title" }, { "logo", "img_210" }, { "jifen", "needscore" } }) {
			intent.putExtra(extra[0], gift.getString(extra[1]));
		}
		App.start(intent).findViewById(R.id.btn_gift_details_duihuan).performClick();
		// A controller is kept so that this screen can be paused and resumed after the address is
		// saved.
		ActivityController<GiftDetailsEnsureActivity> ensure = Robolectric.buildActivity(GiftDetailsEnsureActivity.class,
				App.nextStarted(1000)).setup();
		// A one-second run lets the empty address reply arrive before the tap.
		App.idleUntil(() -> false, 1000);
		ensure.get().findViewById(R.id.btn_gift_details_ensure_duihuan).performClick();
		assertEquals("您还没有设置收货地址", ShadowToast.getTextOfLatestToast());
		// Without an address, the tap shows a toast and opens no confirm dialog.
		assertNull(ShadowDialog.getLatestDialog());

		saveAddress(uid);
		// Resuming makes the screen load the address again, now that one exists.
		ensure.pause().resume();
		assertTrue(App.idleUntil(() -> "修改".equals(text(ensure.get(), R.id.btn_gift_details_ensure_change)), 10000));
		ensure.get().findViewById(R.id.btn_gift_details_ensure_duihuan).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.positiveButton).performClick();
		// This gift's message names 200 points, more than the 20 held, so the exchange is refused
		// after the user confirms.
		assertEquals("您当前积分不足200积分，赚取足够的积分再来参加活动吧",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The refusal dialog's button opens the rules screen, which loads the score-info URL from
		// the global config.
		RulesActivity guide = App.start(App.nextStarted(1000));
		assertEquals(application.getGlobalConfigData().getScoreinfo_url(), shadowOf((WebView) guide.findViewById(R.id.tv_rules)).getLastLoadedUrl());
		// The server-side credit is still 20, so nothing was deducted.
		assertEquals("20", App.userInfo(uid).getString("credit"));
	}

	@Test
	public void giftsReloadedAfterTheRefreshIntervalAreListedOnce() throws Exception {
		App.server();
		ActivityController<JiFenDuiHuanActivity> gifts = Robolectric.buildActivity(JiFenDuiHuanActivity.class).setup();
		GridView grid = ((PullToRefreshGridView) gifts.get().findViewById(R.id.gv_jingxuan_grid)).getRefreshableView();
		assertTrue(App.idleUntil(() -> grid.getCount() == 5, 10000));
		// setLong(null, ...) works only because mLastRequestTime is a static field.
		Field last = JiFenDuiHuanActivity.class.getDeclaredField("mLastRequestTime");
		last.setAccessible(true);
		// Moving the stored time back by the interval plus 1 ms makes it older than the interval,
		// so the resume below triggers a reload.
		last.setLong(null, last.getLong(null) - Constants.FRESH_INTERVAL - 1);
		gifts.pause().resume();
		// The test waits up to 2 s for any extra rows; a reload that appended rather than replaced
		// would push the count above 5.
		App.idleUntil(() -> grid.getCount() > 5, 2000);
		assertEquals(5, grid.getCount());
	}

	/**
	 * Opens the gift grid and returns it once all five gifts are listed.
	 */
	private static GridView giftList(Context app) throws Exception {
		Activity gifts = App.start(new Intent(app, JiFenDuiHuanActivity.class));
		GridView grid = ((PullToRefreshGridView) gifts.findViewById(R.id.gv_jingxuan_grid)).getRefreshableView();
		assertTrue(App.idleUntil(() -> grid.getCount() == 5, 10000));
		return grid;
	}

	/**
	 * Saves a delivery address for the user through the API; the signature is an MD5 over the uid
	 * joined to a fixed string.
	 */
	private static void saveAddress(String uid) throws Exception {
		App.post("http://www.shop-mapi.example/mapi/change_address.php", "uid", uid, "uname", "张三", "province", "1", "city", "101",
				"detail", "长安街1号", "mobile", "13800000000", "zipcode", "100010", "pwd", OtherUtils.md5(uid + "1101manpianyi_changeaddress"));
	}

	/**
	 * Reads a TextView's current text as a String.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
