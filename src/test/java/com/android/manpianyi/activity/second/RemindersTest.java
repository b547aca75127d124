/*
 * Tests sale reminders. A tap on a goods in tomorrow's preview grid stores a reminder and sets an
 * alarm five minutes before the sale, and the alarm posts a notification. The reminder list shows
 * and deletes reminders, and reminders carry over to a new application object. The fields hold the
 * application and its alarm and notification services, read through Robolectric shadows; the
 * server starts before each test and the default time zone is put back after it. tapPreview() and
 * saleTime() give a tile and its sale time for the alarm checks.
 */
package com.android.manpianyi.activity.second;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.Goods;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
	/**
	 * Captured when the test object is made, so a zone a test changes can be put back in zone().
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final ManPianYiApplication app = (ManPianYiApplication) RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void server() throws Exception {
		App.server();
	}

	@After
	public void zone() {
		TimeZone.setDefault(zone);
	}

	/** Opens tomorrow's preview (by its explicit intent) and taps a goods; its tile after the tap. */
	private View tapPreview(int position) throws Exception {
		MingriyugaoActivity preview = Robolectric.buildActivity(MingriyugaoActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) preview.findViewById(R.id.gv_jingxuan_grid)).getRefreshableView();
		assertTrue(App.idleUntil(() -> grid.getChildCount() > position, 10000));
		grid.performItemClick(grid.getChildAt(position), position, 0);
		App.idleUntil(() -> false, 50);
		// The tile is read again after the tap, so its changed button image and texts are the ones
		// checked.
		return grid.getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int image(View parent, int id) {
		// The resource id the drawable was made from, so a tile's state is compared as an
		// R.drawable id.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static long saleTime(String time) throws Exception {
		// Parsed in the default time zone; a tile reading 20:00 gives an alarm at 19:55, 5 * 60000
		// = 300000 ms earlier.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}

	@Test
	public void previewTapSetsAReminderFiveMinutesBeforeTheSale() throws Exception {
		View tile = tapPreview(0);
		assertEquals("设置成功，系统将提前五分钟通知您", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.yishezhi, image(tile, R.id.button_qugoumai));
		assertEquals(text(tile, R.id.tv_jingxuan_name), app.getSrcRemindList().get(0).getTitle());
		ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(saleTime(text(tile, R.id.textView_tixing)) - 5 * 60000, alarm.triggerAtTime);
		((GridView) tile.getParent()).performItemClick(tile, 0, 0);
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void previewPullDownEmptiesTheGridAndEndsOnAFailureAndPagingAsksOnePageAtATime() throws Exception {
		MingriyugaoActivity preview = Robolectric.buildActivity(MingriyugaoActivity.class).setup().get();
		PullToRefreshGridView pull = (PullToRefreshGridView) preview.findViewById(R.id.gv_jingxuan_grid);
		GridView grid = pull.getRefreshableView();
		assertTrue(App.idleUntil(() -> grid.getCount() == 8, 10000));
		webapi.ApiServer.stop(); // no network, until the server starts afresh below
		try {
			GoodsTabsTest.pull(pull); // the grid is told at once that its goods are gone
			// With the server down, the refresh must end on its own failure within 30 seconds and
			// show the no-network view.
			assertTrue(App.idleUntil(() -> !pull.isRefreshing(), 30000));
			assertEquals(View.VISIBLE, preview.findViewById(R.id.rl_no_network).getVisibility());
		} finally {
			// Restarting in finally keeps the server up for the retry below and for later tests,
			// even when an assertion fails.
			webapi.ApiServer.start(80);
		}
		preview.findViewById(R.id.btn_retry_net).performClick();
		assertTrue(App.idleUntil(() -> grid.getCount() == 8, 10000));
		GoodsTabsTest.scrollToEnd(pull);
		pull.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // again, before page 2 has come
		// offset reads 2 after both idle signals, so the second one, sent while page 2 was
		// pending, did not move it again.
		assertEquals(2, (int) ReflectionHelpers.getField(preview, "offset"));
	}

	@Test
	public void theReminderFiresAtItsTimeWithANotificationThatOpensTheApp() throws Exception {
		// With auto-schedule on, the shadow alarm manager fires an alarm once the clock reaches
		// its trigger time.
		ShadowAlarmManager.setAutoSchedule(true);
		View tile = tapPreview(1);
		long at = saleTime(text(tile, R.id.textView_tixing)) - 5 * 60000;
		// One minute before the trigger nothing may be posted; at the trigger time exactly one
		// notification must appear.
		SystemClock.setCurrentTimeMillis(at - 60000);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());
		SystemClock.setCurrentTimeMillis(at);
		assertTrue(App.idleUntil(() -> shadowOf(notifications).size() == 1, 1000));
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("省钱宝提醒：您设置的商品即将开卖", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text(tile, R.id.tv_jingxuan_name), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		n.contentIntent.send();
		assertEquals(MainActivity.class.getName(), App.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void remindersListShowsTheLiveStatusAndDeletingCancelsTheAlarm() throws Exception {
		// At noon the scanned goods' sale is still ahead when the reminder is set.
		App.localHour(12);
		ScanResultRemindActivity scanned = App.start(new Intent(app, ScanResultRemindActivity.class)
				.putExtra("scan", "http://tjapp.deal-api.example/api/scan_detail.php?type=1&id=1009"));
		assertTrue(App.idleUntil(() -> text(scanned.getWindow().getDecorView(), R.id.textView_name).length() > 0, 10000));
		scanned.findViewById(R.id.imageview_remind).performClick();
		assertEquals(1, alarms.getScheduledAlarms().size());
		App.localHour(21); // its sale began at 20:00

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
		App.idleUntil(() -> false, 50);
		main.getCurrentActivity().findViewById(R.id.imageView_kaimaitingxing).performClick();
		KaimaiRemindActivity reminders = App.start(App.nextStarted(1000));
		ListView list = (ListView) reminders.findViewById(R.id.lv_remind_list);
		// At hour 21 the row's status image must be quqianggou_shouye, as the sale has begun.
		assertTrue(App.idleUntil(() -> list.getChildCount() == 1 && image(list.getChildAt(0), R.id.imageView_status) == R.drawable.quqianggou_shouye, 10000));
		View row = list.getChildAt(0);
		assertEquals("男款加绒卫衣", text(row, R.id.textView_name));
		list.performItemClick(row, 0, 0);
		assertEquals(BuyActivity.class.getName(), App.nextStarted(1000).getComponent().getClassName());

		// A long click opens a dialog whose negativeButton removes the reminder from the list,
		// from the application's list and from the alarm manager.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(app.getSrcRemindList().isEmpty());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void remindersSurviveARestartOfTheApp() throws Exception {
		View tile = tapPreview(2);
		// A host is taken to stopped, then a new ManPianYiApplication is attached to the same base
		// context, so its onCreate reads the reminders back through that context.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
		ManPianYiApplication restarted = new ManPianYiApplication();
		// attach is not public, so it is called by reflection on Application.
		ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		List<Goods> kept = restarted.getSrcRemindList();
		assertEquals(1, kept.size());
		assertEquals(text(tile, R.id.tv_jingxuan_name), kept.get(0).getTitle());
		// Cancelling the kept reminder must remove the alarm the first application set.
		restarted.canceAlarm(kept.get(0));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
