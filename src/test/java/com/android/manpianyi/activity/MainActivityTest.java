/*
 * Checks that each of the five radio buttons shows its tab in the main tab host, and that three
 * broadcast actions switch the host to their tabs.
 */
package com.android.manpianyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.second.DengJiPaiHangActivity;
import com.android.manpianyi.activity.second.JiukaijiuActivity;
import com.android.manpianyi.activity.second.PersonaCenterActivity;
import com.android.manpianyi.activity.second.PinpaituanActivity;
import com.android.manpianyi.activity.second.ShouYeSecondActivity;
import com.android.manpianyi.utils.Constants;
import com.android.tejiaaili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void radioButtonsSwitchTabsAndBroadcastsSelectThem() throws Exception {
		App.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The buttons and tabs arrays run in parallel: button i must select tab index i, showing
		// an activity of class tabs[i].
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
		Class<?>[] tabs = { ShouYeSecondActivity.class, JiukaijiuActivity.class, PinpaituanActivity.class,
				DengJiPaiHangActivity.class, PersonaCenterActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) main.findViewById(buttons[i])).performClick();
			// A short run lets the tab switch settle before the current tab is read.
			App.idleUntil(() -> false, 50);
			assertEquals(i, main.getTabHost().getCurrentTab());
			assertTrue(tabs[i].isInstance(main.getCurrentActivity()));
		}
		String[] actions = { Constants.BROAD_JIUKUAIJIU, Constants.BROAD_PINPAITUAN, Constants.BROAD_SHOUYE };
		// These are the expected tab indexes, in the same order as the actions.
		int[] tab = { 1, 2, 0 };
		for (int i = 0; i < actions.length; i++) {
			main.sendBroadcast(new Intent(actions[i]));
			App.idleUntil(() -> false, 50);
			assertEquals(tab[i], main.getTabHost().getCurrentTab());
		}
	}
}
