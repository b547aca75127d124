/*
 * Checks where the loading screen leads. On a first run it fetches the global config, then opens
 * the three-page intro; only the last page's view has a click listener, and that click opens the
 * main screen and finishes the intro. Once the intro flag is saved as "no", loading goes straight
 * to the main screen.
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.second.IntroduceActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void server() throws Exception {
		App.server();
	}

	@Test
	public void firstRunFetchesTheConfigThenTheIntroWhoseLastPageEntersMain() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The wait is up to 15 s because the config request has to finish before the next screen
		// starts.
		Intent next = App.nextStarted(15000);
		assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(App.idleUntil(loading::isFinishing, 1000));
		assertNotNull(((ManPianYiApplication) loading.getApplication()).getGlobalConfigData().getInvite_content());

		IntroduceActivity intro = App.start(next);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		// A short run lets the pager lay out its last page.
		App.idleUntil(() -> false, 100);
		int leading = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				leading++;
				pager.getChildAt(i).performClick();
			}
		}
		// Exactly one pager child may carry a click listener, and clicking it must start the main
		// screen.
		assertEquals(1, leading);
		assertEquals(MainActivity.class.getName(), App.nextStarted(1000).getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void laterRunGoesStraightToMain() throws Exception {
		// This first activity is only created, not set up, so its application can be used to save
		// the flag before a second loading screen runs its lifecycle.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).get();
		SharedPreferencesUtils.setSharedPreferences("introduce_flag", "no", loading.getApplication());
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals(MainActivity.class.getName(), App.nextStarted(15000).getComponent().getClassName());
	}
}
