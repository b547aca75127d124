/*
 * Covers daily signing from two screens: EveryDaySignActivity opened from the personal centre, and
 * the calendar on SignActivity. The first test checks the reward text, the sign count and the
 * points on the personal tab. It also checks that a goods cell opens BuyActivity with the user's
 * uid appended. The second test walks the calendar's day cells and detects a signed day by the
 * text a cell draws. In both, a sign raises the points from 20 to 25.
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manpanyi.calendar.DateWidgetDayCell;
import com.android.manpianyi.App;
import com.android.manpianyi.activity.second.EveryDaySignActivity;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void dailySignFromThePersonalCentreSignsOnceShowsTheCountAndPointsAndOpensTodaysGoods() throws Exception {
		String uid = App.newUser(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) main.get().findViewById(R.id.radio_button4)).performClick();
		TextView points = (TextView) main.get().getCurrentActivity().findViewById(R.id.textView_jifen);
		// Waits until the personal tab shows 20 points, the total before any sign.
		assertTrue(App.idleUntil(() -> "20".equals(points.getText().toString()), 10000));
		main.get().getCurrentActivity().findViewById(R.id.imageView_meiriqiandao).performClick();
		EveryDaySignActivity sign = App.start(App.nextStarted(1000));

		TextView info = (TextView) sign.findViewById(R.id.textView_info), count = (TextView) sign.findViewById(R.id.imageView_qiandao);
		GridView grid = ((PullToRefreshGridView) sign.findViewById(R.id.gv_remai_grid)).getRefreshableView();
		assertTrue(App.idleUntil(() -> info.length() > 0 && grid.getCount() > 0, 10000));
		assertEquals("今日签到可得5积分", info.getText().toString());
		assertEquals(View.GONE, count.getVisibility());
		// The expected goods come from the API itself, with the same type and signed pwd, so the
		// grid is compared with what the server returns rather than with fixed titles.
		JSONArray selling = App.post("http://tjapp.deal-api.example/api/manpianyi_yugaoremai.php", "type", "selling", "pwd",
				OtherUtils.md5("sellingmanpianyi_remindSelling")).getJSONObject("msg").getJSONArray("result");
		assertEquals(selling.length(), grid.getCount());
		// getView with no recycled view builds a fresh cell for position 0; the same view is later
		// passed to the item click.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(selling.getJSONObject(0).getString("title"), ((TextView) cell.findViewById(R.id.tv_jingxuan_name)).getText());

		sign.findViewById(R.id.ll_sign_pic).performClick();
		assertTrue(App.idleUntil(() -> count.getVisibility() == View.VISIBLE, 10000));
		assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
		assertEquals("1", count.getText().toString());
		assertEquals("今日已签到，已连续签到1天", info.getText().toString());
		// A second tap must not sign again. After the wait and a refresh the total is 25 (20 plus
		// one reward of 5), not 30.
		sign.findViewById(R.id.ll_sign_pic).performClick();
		App.idleUntil(() -> false, 500);
		main.pause().resume();
		assertTrue(App.idleUntil(() -> "25".equals(points.getText().toString()), 10000));

		grid.performItemClick(cell, 0, 0);
		Intent buy = App.nextStarted(1000);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		// The buy URL is the goods' mobile URL with the uid appended directly.
		assertEquals(selling.getJSONObject(0).getString("mobileurl") + uid, buy.getStringExtra("mobileUrl"));
	}

	@Test
	public void calendarShowsSixWeeksTodayApartAndMarksTheDaySignedFromTheLog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		App.newUser(app);
		SharedPreferencesUtils.setSharedPreferences("credit", "20", app);
		SignActivity sign = App.start(new Intent(app, SignActivity.class));
		assertTrue(App.idleUntil(() -> cells(sign.getWindow().getDecorView()).size() > 0, 10000));
		List<DateWidgetDayCell> cells = cells(sign.getWindow().getDecorView());
		// The calendar must hold six full weeks, 6 * 7 = 42 cells, with exactly one selected cell
		// standing for today.
		assertEquals(6 * 7, cells.size());
		DateWidgetDayCell today = cells.stream().filter(View::isSelected).findFirst().get();
		assertEquals(1, cells.stream().filter(View::isSelected).count());
		assertFalse(signed(today));
		assertEquals("连续签到0天", ((TextView) sign.findViewById(R.id.tv_sign_lianxu)).getText().toString());

		sign.findViewById(R.id.btn_sign_sign).performClick();
		assertTrue(App.idleUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Cells are collected again after signing instead of reusing the earlier list, so the
		// checks see the views the calendar shows now.
		assertTrue(App.idleUntil(() -> cells(sign.getWindow().getDecorView()).size() > 0, 10000));
		cells = cells(sign.getWindow().getDecorView());
		today = cells.stream().filter(View::isSelected).findFirst().get();
		assertTrue(signed(today));
		// Exactly one cell, today's, may carry the signed mark.
		assertEquals(1, cells.stream().filter(SignInTest::signed).count());
		assertEquals("连续签到1天", ((TextView) sign.findViewById(R.id.tv_sign_lianxu)).getText().toString());
		assertEquals("25", ((TextView) sign.findViewById(R.id.tv_sign_jifen)).getText().toString());
		Button button = (Button) sign.findViewById(R.id.btn_sign_sign);
		assertEquals("已签到", button.getText().toString());
		assertFalse(button.isClickable());
	}

	/**
	 * Depth-first walk of the view tree that collects every DateWidgetDayCell in child order. A
	 * cell's own children are not searched, and a view that is neither a cell nor a group gives an
	 * empty list.
	 */
	private static List<DateWidgetDayCell> cells(View view) {
		List<DateWidgetDayCell> all = new ArrayList<>();
		if (view instanceof DateWidgetDayCell) {
			all.add((DateWidgetDayCell) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(cells(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	/** Whether the cell draws the signed mark. */
	private static boolean signed(DateWidgetDayCell cell) {
		// The cell is drawn onto a blank Canvas whose shadow records each drawn text. The mark is
		// found by exact text match, not by colour or image.
		Canvas canvas = new Canvas();
		cell.draw(canvas);
		ShadowCanvas shown = Shadows.shadowOf(canvas);
		for (int i = 0; i < shown.getTextHistoryCount(); i++) {
			if ("已签".equals(shown.getDrawnTextEvent(i).text)) {
				return true;
			}
		}
		return false;
	}
}
