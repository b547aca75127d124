/*
 * Tests PushService, which posts a message as a notification, and PushBroadcastReceiver, which
 * starts the service on unlock and boot. push builds the service from an intent naming it, runs
 * one start command and returns the first posted notification; the shadow NotificationManager is
 * the state every test reads. App.localHour sets the hour the code sees. The preferences
 * tuisongDate and istuisong hold the day last shown and the on/off switch. Two tests post MSG
 * objects straight to handlerMsg to check what tapping each kind of message opens.
 */
package com.android.manpianyi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.AdvertisementActivity;
import com.android.manpianyi.activity.LoadingActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.activity.MyJiFenBackActivity;
import com.android.manpianyi.model.MSG;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Saved at construction and restored after each test, so a test that changes the default time
	 * zone does not carry it into the next.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void server() throws Exception {
		App.server();
	}

	@After
	public void zone() {
		TimeZone.setDefault(zone);
	}

	/** Starts PushService as Android does for the intent (which must name it); the notification it posts, or null. */
	private Notification push(Intent intent, long waitMillis) throws Exception {
		assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
		// Start flags 0 and start id 1, a single start as for one startService call.
		Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
		// The wait's result is ignored; the return value tells whether a notification arrived.
		App.idleUntil(() -> shadowOf(notifications).size() > 0, waitMillis);
		return shadowOf(notifications).size() > 0 ? shadowOf(notifications).getAllNotifications().get(0) : null;
	}

	private String pref(String key) {
		return SharedPreferencesUtils.getSharedPreferences(key, app);
	}

	@Test
	public void launchShowsTheDaysMessageOnceADay() throws Exception {
		App.localHour(12);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// LoadingActivity starts the service; the same intent is reused below to start it a second
		// time.
		Intent started = shadowOf(app).getNextStartedService();
		Notification n = push(started, 10000);
		// the server's message of the day, whose kind changes from day to day
		JSONObject day = App.post("http://tjapp.deal-api.example/api/tuisong.php", "flag", "1", "pwd", OtherUtils.md5("nulltuisong"));
		// The notification must carry the server's title and text for today, and tuisongDate must
		// record today as shown.
		assertEquals(day.getString("title"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(day.getString("msg"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LocalDate.now().toString(), pref("tuisongDate"));
		// kind 2 opens the topic page, kinds 1 and 3 the home page
		assertEquals(("2".equals(day.getString("flag")) ? AdvertisementActivity.class : MainActivity.class).getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// With the first notification cleared, a second start on the same day posts nothing within
		// 1000 ms, and an unlock starts no service.
		notifications.cancelAll();
		assertNull(push(started, 1000));
		new PushBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pushKeepsToItsHoursAndToTheSwitchAndUnlockOrBootStartIt() throws Exception {
		// A long-past date makes today's message due, so only the hour and the switch can hold it
		// back.
		SharedPreferencesUtils.setSharedPreferences("tuisongDate", "2000-01-01", app);
		App.localHour(22);
		// At hour 22 nothing is posted.
		assertNull(push(new Intent(app, PushService.class), 1000));
		App.localHour(8);
		// At hour 8 an unlock does not start the service.
		new PushBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		assertNull(shadowOf(app).getNextStartedService());

		App.localHour(9);
		// With the switch at "0", the loading screen leaves it off, the service posts nothing and
		// tuisongDate stays unchanged.
		SharedPreferencesUtils.setSharedPreferences("istuisong", "0", app);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals("0", pref("istuisong"));
		assertNull(push(shadowOf(app).getNextStartedService(), 1000));
		assertEquals("2000-01-01", pref("tuisongDate"));

		SharedPreferencesUtils.setSharedPreferences("istuisong", "1", app);
		new PushBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		// With the switch set to "1", an unlock at hour 9 starts a service that posts.
		assertTrue(push(shadowOf(app).getNextStartedService(), 10000) != null);
		new PushBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Boot also starts the service; only the intent's target is checked.
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void pointsMessageOfALoggedInUserOpensTheRebateOrders() throws Exception {
		App.localHour(21);
		App.newUser(app);
		// With today's message already marked as shown, a logged-in user at hour 21 gets a points
		// message that opens MyJiFenBackActivity.
		SharedPreferencesUtils.setSharedPreferences("tuisongDate", LocalDate.now().toString(), app);
		Notification n = push(new Intent(app, PushService.class), 10000);
		assertEquals("积分提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(MyJiFenBackActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void topicMessageOpensTheTopicPageWithItsGoods() throws Exception {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		MSG topic = new Gson().fromJson("{\"id\":\"push2\",\"title\":\"冬季暖心专场\",\"msg\":\"好物限时特卖\",\"flag\":\"2\"}", MSG.class);
		// Posts the MSG as a what-0 message straight to the service's handler, with no server
		// request.
		service.handlerMsg.obtainMessage(0, topic).sendToTarget();
		assertTrue(App.idleUntil(() -> shadowOf(notifications).size() > 0, 1000));
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		AdvertisementActivity page = App.start(shadowOf(n.contentIntent).getSavedIntent());
		GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gv_ad_grid)).getRefreshableView();
		// Waits for the topic page's grid to hold its 8 goods.
		assertTrue(App.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8, 10000));
		assertEquals("加厚摇粒绒开衫外套", App.rows(grid, R.id.tv_guangjie_info_name).get(0));
	}

	@Test
	public void upgradeMessageAfterAHomeMessageOpensTheUpgradeWithItsUrl() throws Exception {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// Sends a home message and then an upgrade message; the notification listed first must
		// carry the upgrade's extras, flag "shengji" and the apk url.
		service.handlerMsg.obtainMessage(0, new Gson().fromJson("{\"id\":\"push1\",\"title\":\"今日特卖已开抢\",\"flag\":\"1\"}", MSG.class)).sendToTarget();
		service.handlerMsg.obtainMessage(0, new Gson().fromJson("{\"id\":\"push3\",\"title\":\"发现新版本\",\"msg\":\"新版本1.1.3\",\"flag\":\"3\","
				+ "\"url\":\"http://app.example/app.apk\"}", MSG.class)).sendToTarget();
		// Only lets the looper run for 100 ms; the condition is never true.
		App.idleUntil(() -> false, 100);
		Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("shengji", tap.getStringExtra("flag"));
		assertEquals("http://app.example/app.apk", tap.getStringExtra("url"));
	}
}
