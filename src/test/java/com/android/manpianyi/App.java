package com.android.manpianyi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Test support: the web API stand-in (once per JVM), the PAUSED main looper, activities the app starts, screenshots. */
public final class App {

	/** Starts stubs/server on port 80 of webapi.address (127.0.0.1), where the hosts file (src/test/etc/hosts) sends the app's host names. */
	public static void server() throws Exception {
		synchronized (System.class) {
			if (System.getProperty("webapi.started") == null) {
				webapi.ApiServer.start(80);
				System.setProperty("webapi.started", "80");
			}
		}
	}

	/** Runs the main looper until done holds (replies from loopj and the image loader arrive there). */
	public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		shadowOf(getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** The next activity the app asked to start, waiting for it up to the timeout; null if none. */
	public static Intent nextStarted(long timeoutMillis) throws InterruptedException {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMillis);
		return next[0];
	}

	/** Starts the activity an intent names, as Android does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Draws the activity's window into target/screenshots/NAME.png (needs native graphics). */
	public static File screenshot(Activity activity, String name) throws Exception {
		shadowOf(getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
