/*
 * Covers logging in with phone and password: from the personal centre's points tile, with each
 * "flag" extra that picks the screen after login, after a forgotten password is reset with an SMS
 * code, and with the messages for empty fields, a wrong password and refused resets. Before each
 * test a user is registered and its uid preference is emptied, so the mobile saved at registration
 * is the account to log in with. type and toast are package-visible because RegisterTest and
 * OAuthLoginTest import them.
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.second.NewPersonPrize;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final ManPianYiApplication app = (ManPianYiApplication) RuntimeEnvironment.getApplication();
	private String uid, mobile;

	/** A registered user, logged out as SettingActivity's log-out leaves the app (no uid). */
	@Before
	public void loggedOutUser() throws Exception {
		uid = App.newUser(app);
		mobile = SharedPreferencesUtils.getSharedPreferences("mobile", app);
		SharedPreferencesUtils.setSharedPreferences("uid", "", app);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast is compared, so a message that a later toast has replaced no longer
	 * matches.
	 */
	static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills both fields and taps login; the result arrives asynchronously, so callers wait for it.
	 */
	private void logIn(LoginActivity login, String password) {
		type(login, R.id.et_login_account, mobile);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void aGuestsTileLogsInThenOpensItsScreenWithFavouritesAndConfigFetched() throws Exception {
		// One favourite is added on the server before login, so the favourites fetched after login
		// must be exactly that item, 1001.
		App.post("http://tjapp.deal-api.example/api/manpianyi_shoucang.php", "type", "add", "uid", uid, "numid", "1001", "pwd",
				OtherUtils.md5("add" + uid + "manpianyi_shoucang"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
		// A short run lets the tab's screen settle before its tile is tapped.
		App.idleUntil(() -> false, 50);
		main.getCurrentActivity().findViewById(R.id.imageView_wodejifen).performClick();
		LoginActivity login = App.start(App.nextStarted(1000));
		logIn(login, "123456");
		// With no uid, the tile opens login first; after success the tile's own target,
		// MyJiFenActivity, opens.
		assertEquals(MyJiFenActivity.class.getName(), App.nextStarted(10000).getComponent().getClassName());
		assertTrue(toast("登录成功") && login.isFinishing());
		assertEquals(uid, SharedPreferencesUtils.getSharedPreferences("uid", app));
		// The config and the favourites both load after login, so the test waits until both are
		// present.
		assertTrue(App.idleUntil(() -> app.getGlobalConfigData() != null && app.getSrcFavoriteList().size() == 1, 10000));
		assertEquals("1001", app.getSrcFavoriteList().get(0).getId());
		String code = App.userInfo(uid).getString("invitecode"); // the login reply's account data stays out of the system log
		// The invite code must appear in no log message.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(code)));
	}

	@Test
	public void flagsOpenTheirScreensWithTheCallersExtras() throws Exception {
		// Each row holds a flag, the screen expected after login, and the extra that must be
		// forwarded to it, or null.
		Object[][] flags = { { "gift", GiftDetailsEnsureActivity.class, "lipinid" }, { "jingpin", BuyActivity.class, "mobileUrl" },
				{ "newperson", NewPersonPrize.class, null }, { "chakanshouhuodizhi", MyAddressActivity.class, null } };
		for (Object[] f : flags) {
			// uid is cleared each round because the previous round logged in.
			SharedPreferencesUtils.setSharedPreferences("uid", "", app);
			Intent caller = new Intent(app, LoginActivity.class).putExtra("flag", (String) f[0]).putExtra("lipinid", "2")
					.putExtra("mobileUrl", "http://m.bargain-app.example/item.php?id=1001");
			logIn(App.start(caller), "123456");
			Intent next = App.nextStarted(10000);
			assertEquals(((Class<?>) f[1]).getName(), next.getComponent().getClassName());
			if (f[2] != null) {
				assertEquals(caller.getStringExtra((String) f[2]), next.getStringExtra((String) f[2]));
			}
		}
	}

	@Test
	public void theForgottenPasswordIsResetWithAnSmsCodeAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		ResetActivity reset = App.start(App.nextStarted(1000));
		type(reset, R.id.et_reset_phone, mobile);
		reset.findViewById(R.id.btn_reset_verify).performClick();
		assertTrue(App.idleUntil(() -> toast("验证码已发送，请注意查收短信"), 10000));
		type(reset, R.id.et_reset_verify, App.smsCode(mobile));
		type(reset, R.id.et_reset_password, "654321");
		type(reset, R.id.et_reset_ensure, "654321");
		reset.findViewById(R.id.btn_reg).performClick();
		assertTrue(App.idleUntil(reset::isFinishing, 10000));
		assertTrue(toast("密码重置成功"));
		// The login screen from the start of the test is still open and is reused with the new
		// password.
		logIn(login, "654321");
		assertTrue(App.idleUntil(() -> uid.equals(SharedPreferencesUtils.getSharedPreferences("uid", app)), 10000));
	}

	@Test
	public void emptyFieldsAWrongPasswordAndResetRefusalsShowTheirMessages() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(toast("请输入账号"));
		type(login, R.id.et_login_account, mobile);
		login.findViewById(R.id.btn_login).performClick();
		// The account is checked before the password, so each empty field gives its own toast.
		assertTrue(toast("请输入密码"));
		logIn(login, "000000");
		assertTrue(App.idleUntil(() -> toast("用户名或密码错误"), 10000));
		// A wrong password keeps the login screen open.
		assertFalse(login.isFinishing());

		login.findViewById(R.id.tv_forget_password).performClick();
		ResetActivity reset = App.start(App.nextStarted(1000));
		// A fresh, unregistered number is refused before any code is sent.
		type(reset, R.id.et_reset_phone, App.newMobile());
		reset.findViewById(R.id.btn_reset_verify).performClick();
		assertTrue(App.idleUntil(() -> toast("该手机号未注册"), 10000));
		type(reset, R.id.et_reset_phone, mobile);
		type(reset, R.id.et_reset_verify, "000000");
		type(reset, R.id.et_reset_password, "654321");
		type(reset, R.id.et_reset_ensure, "654321");
		reset.findViewById(R.id.btn_reg).performClick();
		assertTrue(App.idleUntil(() -> toast("验证码错误"), 10000));
		assertFalse(reset.isFinishing());
		// A wrong code leaves the reset screen open and nobody logged in.
		assertEquals("", SharedPreferencesUtils.getSharedPreferences("uid", app));
	}
}
