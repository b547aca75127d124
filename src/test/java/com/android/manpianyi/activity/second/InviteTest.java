/*
 * Tests the invitation screen reached from the personal centre tab: the invite text built from the
 * global config and the user's code, the friends who registered with that code, sharing the text
 * through the share dialog, and paging and reloading the friends list. open() sets up a logged-in
 * user with a given number of registered friends and returns the screen. friends() and row() read
 * the friends' adapter directly, and share() makes one pass through the share dialog.
 */
package com.android.manpianyi.activity.second;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.TextUtils;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.activity.ShareDialogActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/** Logs a new user in, registers friends with its code, then opens the invitations from the personal centre tab. */
	private static YaoqinghaoyouActivity open(int friends) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String uid = App.newUser(app);
		// The code comes from the server's user record, and each friend registers with it, so each
		// friend is listed under this user.
		String code = App.userInfo(uid).getString("invitecode");
		for (int i = 1; i <= friends; i++) {
			App.register("好友" + i, code);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
		// The invite text is built from the stored code and the global config's invite content, so
		// both must be in place before the screen opens.
		assertTrue(App.idleUntil(() -> code.equals(SharedPreferencesUtils.getSharedPreferences("invitecode", app))
				&& !TextUtils.isEmpty(((ManPianYiApplication) app).getGlobalConfigData().getInvite_content()), 10000));
		main.getCurrentActivity().findViewById(R.id.imageView_yaoqinghaoyou).performClick();
		YaoqinghaoyouActivity invite = App.start(App.nextStarted(1000));
		invite.findViewById(R.id.button_jifenxiaohao).performClick();
		return invite;
	}

	/** The friends' adapter inside the list's header/footer wrapper. */
	private static ListAdapter friends(YaoqinghaoyouActivity invite) {
		ListView list = ((PullToRefreshListView) invite.findViewById(R.id.lv_myjifen)).getRefreshableView();
		// The list has header or footer views, so its adapter is the HeaderViewListAdapter
		// wrapper; the inner adapter counts friends only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String row(ListAdapter friends, int position) {
		// A fresh row is built with no recycled view and no parent, so any position can be read
		// whether or not it is on screen.
		View row = friends.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.tv_my_frient_name)).getText().toString();
	}

	private static Intent share(YaoqinghaoyouActivity invite, int button) throws Exception {
		invite.findViewById(R.id.button_invite).performClick();
		Intent next = App.nextStarted(1000);
		ShareDialogActivity dialog = App.start(next);
		dialog.findViewById(button).performClick();
		// Half a second on the main looper lets the dialog's posted share and finish run.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(dialog.isFinishing());
		return next;
	}

	@Test
	public void inviteTextCarriesTheCodeTheFriendWhoUsedItIsListedAndTheTextIsShared() throws Exception {
		YaoqinghaoyouActivity invite = open(1);
		ManPianYiApplication app = (ManPianYiApplication) invite.getApplication();
		String code = SharedPreferencesUtils.getSharedPreferences("invitecode", app);
		String text = ((EditText) invite.findViewById(R.id.yaoqingneirong_edittext)).getText().toString();
		// Content "A", url "u" and code "7" give "A u7": the code follows the url with no space.
		assertEquals(app.getGlobalConfigData().getInvite_content() + " " + app.getGlobalConfigData().getInvite_url() + code, text);
		assertEquals(app.getGlobalConfigData().getInvite_tip(), ((TextView) invite.findViewById(R.id.textView_invite_info)).getText());

		ListAdapter friends = friends(invite);
		assertTrue(App.idleUntil(() -> friends.getCount() == 1, 10000));
		assertEquals("好友1", row(friends, 0));
		assertEquals(View.GONE, invite.findViewById(R.id.no_friend).getVisibility());

		int[] buttons = { R.id.btn_sina, R.id.btn_wechat, R.id.btn_friend };
		String[] platforms = { "SinaWeibo", "Wechat", "WechatMoments" };
		// Each of the three platform buttons must hand the same text both to the dialog's intent
		// and to Platform's static record of the last share, named by the matching entry of
		// platforms.
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(text, share(invite, buttons[i]).getStringExtra("share"));
			assertEquals(platforms[i], Platform.lastPlatform);
			assertEquals(text, Platform.lastParams.text);
		}
		// The message button shares by SMS instead. The intent started after the dialog is a
		// SENDTO to a bare smsto: address with the text as sms_body, compared as one string so a
		// mismatch shows all three parts.
		share(invite, R.id.btn_message);
		Intent sms = App.nextStarted(1000);
		assertEquals(Intent.ACTION_SENDTO + " smsto: " + text, sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));
	}

	/** Scrolls the list to its end and lets it come to rest there. */
	private static void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Ten scrolls of a full list height each, then the idle state the pull-to-refresh view
		// reacts to at the end of the list.
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(list.getHeight());
		}
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void friendsArePagedUpToTheLastPageAndPullingDownReloadsTheFirst() throws Exception {
		YaoqinghaoyouActivity invite = open(21);
		PullToRefreshListView pull = (PullToRefreshListView) invite.findViewById(R.id.lv_myjifen);
		ListAdapter friends = friends(invite);
		// Friends come newest first, 20 to a page: the first page runs from the 21st registered
		// down to the 2nd, and the second page adds the 1st.
		assertTrue(App.idleUntil(() -> friends.getCount() == 20, 10000));
		assertEquals("好友21", row(friends, 0));
		scrollToEnd(pull);
		assertTrue(App.idleUntil(() -> friends.getCount() == 21, 10000));
		assertEquals("好友1", row(friends, 20));
		scrollToEnd(pull);
		App.idleUntil(() -> false, 300);
		assertEquals(21, friends.getCount());

		// The list goes back to its top before the drag; the finger then moves down in steps of 50
		// to 800, with time advancing as it goes.
		pull.getRefreshableView().scrollListBy(-100000);
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 800; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
		assertTrue(pull.isRefreshing());
		// The reload replaces both pages with the first page of 20.
		assertTrue(App.idleUntil(() -> friends.getCount() == 20 && !pull.isRefreshing(), 10000));
		assertEquals("好友21", row(friends, 0));
	}
}
