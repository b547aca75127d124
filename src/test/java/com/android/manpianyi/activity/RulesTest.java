/*
 * Checks that RulesActivity, given a title extra, shows that title in its header and loads the
 * matching page into its WebView. A new user's global config is fetched and awaited first. The
 * points guide is then reached through the sign page's right header button. Last, RulesActivity is
 * started directly once per title.
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.utils.DataUtils;
import com.android.tejiaaili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Shared prefix of most expected pages; a page is this plus its number, e.g. M + "77.html".
	 */
	private static final String M = "http://m.bargain-app.example/cont/";

	/** The page RulesActivity loads for the intent, after checking that it shows the title. */
	private static String page(Intent intent) throws Exception {
		RulesActivity rules = App.start(intent);
		assertEquals(intent.getStringExtra("title"), ((TextView) rules.findViewById(R.id.tv_header_title)).getText().toString());
		// The page is read from the last URL the WebView's shadow was asked to load, not from
		// rendered content.
		return shadowOf((WebView) rules.findViewById(R.id.tv_rules)).getLastLoadedUrl();
	}

	@Test
	public void eachTitleShowsItsPageIncludingThePointsGuideSignInAsksFor() throws Exception {
		ManPianYiApplication app = (ManPianYiApplication) RuntimeEnvironment.getApplication();
		App.newUser(app);
		DataUtils.getGlobalConfig(app.mHandlerForGlobal);
		// Waits up to 20000 ms for the global config before any page is opened, using its about
		// URL as the sign that the config arrived.
		assertTrue(App.idleUntil(() -> app.getGlobalConfigData().getAbout_url() != null, 20000));

		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		sign.findViewById(R.id.btn_header_right).performClick();
		Intent guide = App.nextStarted(1000);
		assertEquals(app.getString(R.string.jifen_gonglue), guide.getStringExtra("title"));

		assertEquals(M + "77.html", page(guide));
		// titles and pages are parallel arrays, so title i must load page i. Several titles share
		// a page: three go to 78.html and two to 77.html.
		int[] titles = { R.string.about, R.string.level, R.string.help, R.string.jifen, R.string.reg_rules, R.string.title_jifenshuoming,
				R.string.title_yonghuxieyi, R.string.title_app_pingjia };
		String[] pages = { M + "75.html", "http://www.shopsite.example/mobile_help/about_our_2.html", M + "76.html", M + "77.html",
				M + "78.html", M + "77.html", M + "78.html", M + "78.html" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(pages[i], page(new Intent(app, RulesActivity.class).putExtra("title", app.getString(titles[i]))));
		}
	}
}
