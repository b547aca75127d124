/*
 * Tests the two third-party sign-in tiles of the login screen, whose sign-in screens show a
 * WebView. consented follows the WebView's start page the way a browser would, reads the consent
 * form, and builds the URL the form would send with a chosen nick. Handing that URL to the WebView
 * client's shouldOverrideUrlLoading plays the user's submit. The first test checks the login, the
 * saved nick, that the nick stays out of the logs, and the screen the caller's flag picks. The
 * second sends code 0 and expects a failure toast and no uid.
 */
package com.android.manpianyi.activity;

import static com.android.manpianyi.activity.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.second.EveryDaySignActivity;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OAuthLoginTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		App.server();
	}

	/** Where a browser goes from the page the WebView was asked to load: its redirect to the consent page, then that form sent with a nick. */
	private static String consented(WebView web, String nick) throws Exception {
		URL start = new URL(shadowOf(web).getLastLoadedUrl().replaceFirst("^https:", "http:")); // the stand-in serves plain HTTP
		HttpURLConnection c = (HttpURLConnection) start.openConnection();
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// DOTALL lets ".*?" cross line breaks between the form's action and its hidden code input;
		// group 1 is the action and group 2 is the code.
		Matcher form = Pattern.compile("action=\"([^\"]+)\".*?name=\"code\" value=\"([^\"]+)\"", Pattern.DOTALL).matcher(page);
		assertTrue(form.find());
		// The action is resolved against c.getURL(), the page reached after any redirects, not the
		// start URL.
		return new URL(c.getURL(), form.group(1)) + "?code=" + form.group(2) + "&nick=" + URLEncoder.encode(nick, "UTF-8");
	}

	@Test
	public void qqAndTaobaoSignInLogTheUserInAndContinueAsTheCallersFlagSays() throws Exception {
		// Each row holds a tile id, the caller's flag, and the screen expected after login.
		Object[][] ways = { { R.id.iv_qq, "jupianyi", EveryDaySignActivity.class }, { R.id.iv_taobao, "gift", GiftDetailsEnsureActivity.class } };
		for (Object[] w : ways) {
			SharedPreferencesUtils.setSharedPreferences("uid", "", app);
			ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
					new Intent(app, LoginActivity.class).putExtra("flag", (String) w[1]).putExtra("lipinid", "2")).setup();
			login.get().findViewById((Integer) w[0]).performClick();
			assertFalse(login.get().isFinishing());
			// Login stays open, and is paused and stopped as it would be when the sign-in screen
			// covers it.
			login.pause().stop();
			Activity signIn = App.start(App.nextStarted(1000));
			WebView web = (WebView) signIn.findViewById(R.id.webview);
			String nick = "昵称" + App.newMobile();
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, consented(web, nick));
			assertTrue(App.idleUntil(signIn::isFinishing, 10000));
			assertTrue(toast("登录成功"));
			assertEquals(nick, SharedPreferencesUtils.getSharedPreferences("nick", app));
			assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(nick)));
			assertFalse(SharedPreferencesUtils.getSharedPreferences("uid", app).isEmpty());
			// Login acts on the saved uid only when it returns to the front; it then opens the
			// flag's screen and finishes.
			login.restart().resume();
			assertEquals(((Class<?>) w[2]).getName(), App.nextStarted(1000).getComponent().getClassName());
			assertTrue(login.get().isFinishing());
		}
	}

	@Test
	public void aStaleConsentShowsTheFailureAndLogsNobodyIn() throws Exception {
		SharedPreferencesUtils.setSharedPreferences("uid", "", app);
		for (Class<? extends Activity> c : new Class[] { QQLoginActivity.class, TaoBaoLoginActivity.class }) {
			Activity signIn = Robolectric.buildActivity(c).setup().get();
			WebView web = (WebView) signIn.findViewById(R.id.webview);
			// Replacing the code parameter with 0 makes the consent stale.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, consented(web, "过期").replaceFirst("code=\\w+", "code=0"));
			assertTrue(App.idleUntil(signIn::isFinishing, 10000));
			assertTrue(toast("登录失败，请重试"));
			assertEquals("", SharedPreferencesUtils.getSharedPreferences("uid", app));
		}
	}
}
