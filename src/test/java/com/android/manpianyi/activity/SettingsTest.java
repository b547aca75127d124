/*
 * Drives SettingActivity as it is reached through MainActivity's personal centre tab. It checks
 * the settings rows, cache clearing, logout, the update check and the push switch. Each test first
 * starts the local API server. settings() builds the main screen on its first call and reuses it
 * afterwards. This lets the logout test return to the same main screen and open settings again to
 * see the logged-out state.
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set on the first settings() call and kept, so a test can pause and resume the same main
	 * screen and reopen settings from it.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void server() throws Exception {
		App.server();
	}

	/** Settings as the personal centre tab's left header button opens them. */
	private SettingActivity settings() throws Exception {
		// Only the first call switches to the fourth tab; later calls click the header button of
		// whatever activity the tab host shows now.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
			((RadioButton) main.get().findViewById(R.id.radio_button4)).performClick();
			// The condition never holds, so this call serves only as a short wait for the tab
			// switch.
			App.idleUntil(() -> false, 50);
		}
		main.get().getCurrentActivity().findViewById(R.id.btn_header_left).performClick();
		// The header button starts SettingActivity by intent; the captured intent is then started
		// to get the activity itself.
		return App.start(App.nextStarted(1000));
	}

	@Test
	public void rowsOpenTheirPagesClearTheCacheAndLogOut() throws Exception {
		App.newUser(RuntimeEnvironment.getApplication());
		SettingActivity settings = settings();
		assertEquals("1.1.2", ((TextView) settings.findViewById(R.id.tv_setting_banben)).getText().toString());
		// rows and titles are parallel: clicking rows[i] must start RulesActivity with titles[i]
		// as its title extra.
		int[] rows = { R.id.rl_setting_help, R.id.rl_setting_about, R.id.rl_setting_jifeshuoming, R.id.setting_user_pro,
				R.id.rl_setting_app_pingjia };
		int[] titles = { R.string.help, R.string.about, R.string.title_jifenshuoming, R.string.title_yonghuxieyi, R.string.title_app_pingjia };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Intent page = App.nextStarted(1000);
			assertEquals(RulesActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(settings.getString(titles[i]), page.getStringExtra("title"));
		}
		settings.findViewById(R.id.rl_setting_qingchuhuancun).performClick();
		assertEquals("成功清除缓存", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.button_logout).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("", SharedPreferencesUtils.getSharedPreferences("uid", settings));
		// Pausing and resuming the main screen makes its personal tab show the not-logged-in
		// content. A fresh settings screen must then hide the logout button.
		main.pause().resume();
		assertEquals(View.VISIBLE, main.get().getCurrentActivity().findViewById(R.id.content_no_login).getVisibility());
		assertEquals(View.GONE, settings().findViewById(R.id.button_logout).getVisibility());
	}

	@Test
	public void updateCheckOffersTheNewerVersionAndInstallsItElseSaysUpToDate() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.rl_setting_update).performClick();
		// The check goes to the server, so up to 20000 ms is allowed for the offer dialog.
		assertTrue(App.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog1, 20000));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("新版本1.1.3：优化首页浏览速度，修复已知问题。", ((TextView) offer.findViewById(R.id.message)).getText().toString());
		offer.findViewById(R.id.positiveButton).performClick();
		Intent install = App.nextStarted(20000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must match, byte for byte, the package served at the download URL.
		assertArrayEquals(new URL("http://download.bargain-app.example/app-1.1.3.apk").openStream().readAllBytes(),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// Setting the package's own version name to the offered one means the next check finds
		// nothing newer.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.1.3";
		// The current alert dialog is kept so the wait below can tell when a different one
		// appears.
		Dialog download = ShadowAlertDialog.getLatestAlertDialog();
		settings.findViewById(R.id.rl_setting_update).performClick();
		assertTrue(App.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != download, 20000));
		assertEquals("您安装的版本已经是最新的版本。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void pushSwitchKeepsItsState() throws Exception {
		// Each settings() call opens a new SettingActivity. The box's state on a fresh screen
		// therefore shows the choice was stored, not just held by the view.
		CheckBox push = (CheckBox) settings().findViewById(R.id.btn_setting_xiaoxi);
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(((CheckBox) settings().findViewById(R.id.btn_setting_xiaoxi)).isChecked());
		// The off state is stored as "0" under the push preference key.
		assertEquals("0", SharedPreferencesUtils.getSharedPreferences("istuisong", push.getContext()));
		((CheckBox) settings().findViewById(R.id.btn_setting_xiaoxi)).performClick();
		assertTrue(((CheckBox) settings().findViewById(R.id.btn_setting_xiaoxi)).isChecked());
	}
}
