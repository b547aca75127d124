/*
 * Tests favourites against the local API server. It covers adding a goods from its home row,
 * listing and deleting it in MyFavoriteActivity, sending a guest to log in, and refusing a
 * duplicate. It also checks that favourites the server holds show even when the app's own list is
 * empty. The tests compare three views of the same data: the server's list from serverFavourites,
 * the application's in-memory list, and the rows on screen.
 */
package com.android.manpianyi.activity.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.utils.OtherUtils;
import com.android.tejiaaili.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Favourites endpoint; each request's pwd is the md5 of the type, the uid and a fixed suffix,
	 * concatenated.
	 */
	private static final String API = "http://tjapp.deal-api.example/api/manpianyi_shoucang.php";

	/**
	 * Asks the server for the uid's favourites and returns their titles in server order. Any
	 * network or JSON failure becomes an unchecked exception, so the method can be called inside
	 * idleUntil conditions.
	 */
	private static List<String> serverFavourites(String uid) {
		List<String> titles = new ArrayList<>();
		try {
			JSONArray result = App.post(API, "type", "list", "uid", uid, "pwd", OtherUtils.md5("list" + uid + "manpianyi_shoucang"))
					.getJSONObject("msg").getJSONArray("result");
			for (int i = 0; i < result.length(); i++) {
				titles.add(result.getJSONObject(i).getString("title"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return titles;
	}

	/** The main screen on its home tab, scrolled to its goods rows. */
	private static MainActivity home() throws Exception {
		App.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.getCurrentActivity().findViewById(android.R.id.list);
		// More than 4 rows means the goods rows have loaded. Selecting row 3 scrolls to them, and
		// the wait ends once a row's left cell exists.
		assertTrue(App.idleUntil(() -> list.getCount() > 4, 10000));
		list.setSelection(3);
		assertTrue(App.idleUntil(() -> main.getCurrentActivity().findViewById(R.id.left) != null, 1000));
		return main;
	}

	@Test
	public void userAddsAGoodsFromItsRowThenMyFavouritesListsAndDeletesIt() throws Exception {
		String uid = App.newUser(RuntimeEnvironment.getApplication());
		MainActivity main = home();
		ManPianYiApplication app = (ManPianYiApplication) main.getApplication();
		View row = main.getCurrentActivity().findViewById(R.id.left);
		String title = ((TextView) row.findViewById(R.id.tv_jingxuan_name)).getText().toString();
		// The discount view of the row's left cell acts as the favourite button. The toast is
		// checked at once, while the server's add is awaited below.
		row.findViewById(R.id.tv_jingxuan_discount).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(App.idleUntil(() -> serverFavourites(uid).contains(title), 10000));
		// The new favourite must come first in the application's list.
		assertEquals(title, app.getSrcFavoriteList().get(0).getTitle());

		((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
		App.idleUntil(() -> false, 50);
		main.getCurrentActivity().findViewById(R.id.imageView_wodeshoucang).performClick();
		MyFavoriteActivity favourites = App.start(App.nextStarted(1000));
		assertTrue(App.idleUntil(() -> favourites.findViewById(R.id.ll_loading).getVisibility() == View.GONE, 10000));
		ListView list = (ListView) favourites.findViewById(R.id.lv_my_gift);
		// Child count, not adapter count, checks what is laid out: exactly one row.
		assertEquals(1, list.getChildCount());
		assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.textView_name)).getText());
		list.getChildAt(0).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定删除该收藏吗？", ((TextView) dialog.findViewById(R.id.message)).getText());
		// In this dialog the negative button deletes. Afterwards the adapter and the application's
		// list must be empty, and after a wait so must the server.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(app.getSrcFavoriteList().isEmpty());
		assertTrue(App.idleUntil(() -> serverFavourites(uid).isEmpty(), 10000));
	}

	@Test
	public void aGuestIsSentToLogInAndAFavouriteIsNotAddedTwice() throws Exception {
		MainActivity main = home();
		View heart = main.getCurrentActivity().findViewById(R.id.tv_jingxuan_discount);
		heart.performClick();
		// As a guest, the tap starts LoginActivity and adds nothing to the application's list.
		Intent login = App.nextStarted(1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(((ManPianYiApplication) main.getApplication()).getSrcFavoriteList().isEmpty());

		// The same heart view is tapped again after a user is created, without rebuilding the
		// screen.
		String uid = App.newUser(main);
		heart.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(App.idleUntil(() -> serverFavourites(uid).size() == 1, 10000));
		main.getCurrentActivity().findViewById(R.id.tv_jingxuan_discount).performClick();
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		// A short wait gives any second add time to reach the server before counting.
		App.idleUntil(() -> false, 100);
		assertEquals(1, serverFavourites(uid).size());
		assertEquals(1, ((ManPianYiApplication) main.getApplication()).getSrcFavoriteList().size());
	}

	@Test
	public void myFavouritesShowsWhatTheServerHoldsThoughTheAppKnewNoneAndTheAppsListFollows() throws Exception {
		ManPianYiApplication app = (ManPianYiApplication) RuntimeEnvironment.getApplication();
		String uid = App.newUser(app);
		for (String numid : new String[] { "521001", "521002" }) {
			// Two goods are added on the server directly, so the application's list knows neither
			// before the screen opens.
			App.post(API, "type", "add", "uid", uid, "numid", numid, "pwd", OtherUtils.md5("add" + uid + "manpianyi_shoucang"));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
		main.getCurrentActivity().findViewById(R.id.imageView_wodeshoucang).performClick();
		MyFavoriteActivity favourites = App.start(shadowOf(app).getNextStartedActivity());
		ListView list = (ListView) favourites.findViewById(R.id.lv_my_gift);
		assertTrue(App.idleUntil(() -> list.getChildCount() == 2, 10000));
		assertEquals(View.GONE, favourites.findViewById(R.id.rl_no_msg).getVisibility());
		List<String> shown = new ArrayList<>(), kept = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			shown.add(((TextView) list.getChildAt(i).findViewById(R.id.textView_name)).getText().toString());
			kept.add(app.getSrcFavoriteList().get(i).getTitle());
		}
		// The shown rows must follow the server's order, and the application's list must follow
		// the same order.
		assertEquals(serverFavourites(uid), shown);
		assertEquals(shown, kept);
	}
}
