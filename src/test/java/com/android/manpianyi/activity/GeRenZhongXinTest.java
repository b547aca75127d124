/*
 * Checks the personal-centre screen for a freshly registered, logged-in user. The name, points and
 * level bar must match the server's user record, and the sign-in button must follow the server's
 * sign-in state across a pause and a resume. Each tile must start its screen. After log-out the
 * guest tiles show, and the tiles that need an account lead to login with a toast. Setup first
 * lets PersonaCenterActivity fetch the user's details into shared preferences, as a log-in does,
 * before the screen under test is opened.
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.second.PersonaCenterActivity;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeRenZhongXinTest {
	/**
	 * Both are set by user() before each test; user is the server's record that the screen is
	 * compared with.
	 */
	private String uid;
	private JSONObject user;

	/** A new user whose details the personal centre has fetched from the server, as a log-in stores them. */
	@Before
	public void user() throws Exception {
		uid = App.newUser(RuntimeEnvironment.getApplication());
		user = App.userInfo(uid);
		Activity centre = Robolectric.buildActivity(PersonaCenterActivity.class).setup().get();
		// A non-empty userlevel preference marks the point where the fetched details have been
		// stored.
		assertTrue(App.idleUntil(() -> !SharedPreferencesUtils.getSharedPreferences("userlevel", centre).isEmpty(), 20000));
	}

	private static ActivityController<GeRenZhongXinActivity> open() {
		// An explicit intent built with the application context; setup runs the activity from
		// create through resume.
		return Robolectric.buildActivity(GeRenZhongXinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GeRenZhongXinActivity.class)).setup();
	}

	@Test
	public void userSeesNamePointsLevelBarAndSignInState() throws Exception {
		ActivityController<GeRenZhongXinActivity> controller = open();
		GeRenZhongXinActivity centre = controller.get();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_geren_yidenglu).getVisibility());
		assertEquals(user.getString("nick"), ((TextView) centre.findViewById(R.id.tv_geren_name)).getText().toString());
		assertEquals(user.getString("credit"), ((TextView) centre.findViewById(R.id.tv_geren_my_jifen)).getText().toString());
		ProgressBar level = (ProgressBar) centre.findViewById(R.id.pb_geren_level);
		// The level arrives as a decimal string and the bar shows its integer part, so 12.5 gives
		// 12, on a scale up to 20000.
		assertEquals((int) Float.parseFloat(user.getString("userlevel")), level.getProgress());
		assertEquals(20000, level.getMax());
		Button sign = (Button) centre.findViewById(R.id.btn_geren_sign);
		assertTrue(App.idleUntil(() -> "签到".equals(sign.getText().toString()), 20000));

		// Signs the user in straight through the server, not the screen. The pause and resume then
		// make the screen read the sign-in state again.
		App.post("http://www.shop-mapi.example/mapi/qiandao.php", "uid", uid, "pwd", OtherUtils.md5(uid + "manpianyiuser_qiandao"));
		controller.pause().resume();
		assertTrue(App.idleUntil(() -> "已签到".equals(sign.getText().toString()), 20000));
		// Once the user is signed in, the button no longer takes taps.
		assertFalse(sign.isClickable());
	}

	@Test
	public void tilesOpenTheirScreensAndLogOutShowsTheGuestTiles() throws Exception {
		GeRenZhongXinActivity centre = open().get();
		int[] tiles = { R.id.btn_header_right, R.id.btn_geren_sign, R.id.rl_my_jifen, R.id.rl_my_dingdan, R.id.rl_my_gift, R.id.rl_my_address,
				R.id.rl_my_friends, R.id.tv_geren_dengjitequan };
		Class<?>[] screens = { SettingActivity.class, SignActivity.class, MyJiFenActivity.class, MyJiFenBackActivity.class,
				MyGiftActivity.class, MyAddressActivity.class, ShareDialogActivity.class, RulesActivity.class };
		// Each tile must start exactly the screen at the same index. A tile that starts nothing
		// gives null, which throws here.
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(screens[i].getName(), App.click(centre, tiles[i]).getComponent().getClassName());
		}
		int[] taobao = { R.id.btn_chadingdan, R.id.btn_gouwuche, R.id.btn_chawuliu, R.id.btn_chadingdan1, R.id.btn_gouwuche1, R.id.btn_chawuliu1 };
		String[] titles = { "查订单", "购物车", "查物流", "查订单", "购物车", "查物流" };
		// Two rows of the same three buttons open one screen class and differ only in the title
		// extra.
		for (int i = 0; i < taobao.length; i++) {
			Intent page = App.click(centre, taobao[i]);
			assertEquals(TaoBaoActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(titles[i], page.getStringExtra("title"));
		}

		centre.findViewById(R.id.btn_geren_zhuxiao).performClick();
		// Logging out empties the stored uid at once, and the layout swaps the logged-in panel for
		// the guest one.
		assertEquals("", SharedPreferencesUtils.getSharedPreferences("uid", centre));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_geren_weidenglu).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.ll_geren_yidenglu).getVisibility());
		assertEquals(LoginActivity.class.getName(), App.click(centre, R.id.btn_geren_denglu).getComponent().getClassName());
		assertEquals(RegActivity.class.getName(), App.click(centre, R.id.btn_geren_zhuce).getComponent().getClassName());
		assertEquals(ShareDialogActivity.class.getName(), App.click(centre, R.id.rl_friends).getComponent().getClassName());
		// These three tiles need an account: for a guest each one starts login and shows the same
		// toast.
		for (int tile : new int[] { R.id.rl_address, R.id.rl_back, R.id.rl_gift }) {
			assertEquals(LoginActivity.class.getName(), App.click(centre, tile).getComponent().getClassName());
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
	}
}
