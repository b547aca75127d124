package com.android.manpianyi;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.android.manpianyi.activity.LoadingActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.tejiaaili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its host here (README): starts the web API stand-in, launches
 * LoadingActivity as Android does, follows the app to IntroduceActivity (first run) and MainActivity, shows each
 * tab, and prints every activity it reaches with a PNG of its screen in target/screenshots. Not a test: run it
 * with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	private int shown;

	@Test
	public void run() throws Exception {
		App.server();
		Activity activity = show(Robolectric.buildActivity(LoadingActivity.class).setup().get(), "");
		activity = show(App.start(App.nextStarted(15000)), "");
		if (!(activity instanceof MainActivity)) {
			ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
			for (int i = 1; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i, false);
				show(activity, "page" + (i + 1));
			}
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).hasOnClickListeners()) {
					pager.getChildAt(i).performClick();
				}
			}
			activity = show(App.start(App.nextStarted(5000)), "");
		}
		int[] tabs = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) activity.findViewById(tabs[i])).performClick();
			App.idleUntil(() -> false, 3000);
			show(activity, "tab" + (i + 1));
		}
	}

	private Activity show(Activity activity, String part) throws Exception {
		App.idleUntil(() -> false, 1000);
		String name = activity.getClass().getSimpleName() + (part.isEmpty() ? "" : "-" + part);
		System.out.println("reached " + name + ": " + App.screenshot(activity, String.format("%02d-%s", ++shown, name)));
		return activity;
	}
}
