/*
 * Covers registration from the personal centre: an SMS code is requested, the form is filled with
 * an invite code, and the new user is then logged out and back in. The test also checks the
 * messages for a taken number, unaccepted terms and a wrong code. fill enters every field but the
 * phone, with the same password in both password fields, so each test sets the number itself.
 */
package com.android.manpianyi.activity;

import static com.android.manpianyi.activity.LoginTest.toast;
import static com.android.manpianyi.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.android.manpianyi.App;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private static void fill(Activity reg, String code, String nick, String invite) {
		type(reg, R.id.et_reg_verify, code);
		type(reg, R.id.et_reg_password, "abc123");
		type(reg, R.id.et_reg_ensure, "abc123");
		type(reg, R.id.et_reg_username, nick);
		type(reg, R.id.et_reg_yaoqingma, invite);
	}

	@Test
	public void aNewUserRegistersWithTheSmsCodeAndAnInviteCodeThenLogsOutAndBackIn() throws Exception {
		String inviter = App.newUser(app);
		String invite = App.userInfo(inviter).getString("invitecode");
		// The inviter's code is read first; clearing uid then logs the inviter out, so the centre
		// offers registration.
		SharedPreferencesUtils.setSharedPreferences("uid", "", app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
		App.idleUntil(() -> false, 50);
		Activity centre = main.getCurrentActivity();
		centre.findViewById(R.id.button_zhuce).performClick();
		RegActivity reg = App.start(App.nextStarted(1000));
		// The nick takes the mobile's digits from index 7 onward, the last four of an 11-digit
		// number, so it differs between users.
		String mobile = App.newMobile(), nick = "新朋友" + mobile.substring(7);
		type(reg, R.id.et_reg_phone, mobile);
		reg.findViewById(R.id.btn_reg_verify).performClick();
		assertTrue(App.idleUntil(() -> toast("验证码已发送，请注意查收短信"), 10000));
		fill(reg, App.smsCode(mobile), nick, invite);
		reg.findViewById(R.id.btn_reg).performClick();
		assertTrue(App.idleUntil(reg::isFinishing, 10000));
		assertTrue(toast("注册成功"));
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", app);
		assertEquals(nick, SharedPreferencesUtils.getSharedPreferences("nick", app));
		// The inviter's invite log must list the new user's nick as its first entry.
		JSONObject friends = App.post("http://tjapp.deal-api.example/api/invitelog.php", "uid", inviter, "pwd",
				OtherUtils.md5(inviter + "manpianyi_invitelog")).getJSONObject("msg");
		assertEquals(nick, friends.getJSONArray("result").getJSONObject(0).getString("name"));

		// Clearing uid logs out, and the same personal centre, still open, is reused to reach
		// login.
		SharedPreferencesUtils.setSharedPreferences("uid", "", app);
		centre.findViewById(R.id.button_denglu).performClick();
		LoginActivity login = App.start(App.nextStarted(1000));
		type(login, R.id.et_login_account, mobile);
		type(login, R.id.et_login_password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(App.idleUntil(() -> uid.equals(SharedPreferencesUtils.getSharedPreferences("uid", app)), 10000));
		assertTrue(toast("登录成功"));
	}

	@Test
	public void aTakenNumberAWrongCodeAndUnacceptedTermsShowTheirMessages() throws Exception {
		App.newUser(app);
		String taken = SharedPreferencesUtils.getSharedPreferences("mobile", app);
		SharedPreferencesUtils.setSharedPreferences("uid", "", app);
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		type(reg, R.id.et_reg_phone, taken);
		reg.findViewById(R.id.btn_reg_verify).performClick();
		// A registered number is refused when the code is requested.
		assertTrue(App.idleUntil(() -> toast("该手机号已注册"), 10000));
		fill(reg, "000000", "老朋友", "");
		((CheckBox) reg.findViewById(R.id.cb_reg_accept)).setChecked(false);
		reg.findViewById(R.id.btn_reg).performClick();
		// With the terms unchecked, the tap is refused and the message shown before any reply
		// comes back.
		assertTrue(toast("请先阅读并同意注册协议"));
		((CheckBox) reg.findViewById(R.id.cb_reg_accept)).setChecked(true);
		reg.findViewById(R.id.btn_reg).performClick();
		// Once the terms are accepted, the taken number is refused when the form is submitted.
		assertTrue(App.idleUntil(() -> toast("该手机号已被绑定"), 10000));
		type(reg, R.id.et_reg_phone, App.newMobile());
		reg.findViewById(R.id.btn_reg).performClick();
		// A fresh number gets as far as the code check and is refused for the wrong code, leaving
		// nobody logged in.
		assertTrue(App.idleUntil(() -> toast("验证码错误"), 10000));
		assertFalse(reg.isFinishing());
		assertEquals("", SharedPreferencesUtils.getSharedPreferences("uid", app));
	}
}
