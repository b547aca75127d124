/*
 * Checks that the committed R class agrees with the resource table the app runs with under
 * Robolectric. For each field of each R inner class except styleable, it looks the name up in the
 * resources and compares the ids both ways.
 */
package com.android.manpianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.android.tejiaaili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every resource of the committed R that res/ defines has R's id in the table aapt built (res/values/public.xml). */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {

	@Test
	public void committedRMatchesTheResourceTable() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> wrong = new ArrayList<>();
		int defined = 0;
		// Styleable fields include int arrays, which getInt cannot read, and these fields are not
		// resource ids.
		for (Class<?> type : R.class.getDeclaredClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getDeclaredFields()) {
				String name = "com.android.tejiaaili:" + type.getSimpleName() + "/" + f.getName();
				int id = f.getInt(null);
				// getIdentifier returns 0 for a name that res/ does not define, so such fields are
				// neither counted nor checked.
				int built = res.getIdentifier(name, null, null);
				if (built != 0) {
					defined++;
					// Both directions must agree: the table's id for the name, and the name the
					// table gives back for R's id. For example, two swapped fields fail both
					// checks.
					if (built != id || !name.equals(res.getResourceName(id))) {
						wrong.add(String.format("%s: R 0x%08x, table 0x%08x", name, id, built));
					}
				}
			}
		}
		assertEquals(new ArrayList<String>(), wrong);
		// An empty wrong list alone proves nothing, so this lower bound stops the test passing
		// when the lookups find almost nothing.
		assertTrue("defined " + defined, defined > 700);
		// The pull-to-refresh library's R must carry the same id as the app's R for this view.
		assertEquals(R.id.pull_to_refresh_text, com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text);
	}
}
