package com.android.manpianyi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

/** Test support: the web API stand-in (once per JVM), the PAUSED main looper, activities the app starts, screenshots. */
public final class App {

	/** Starts stubs/server on port 80 of webapi.address (127.0.0.1), where the hosts file (src/test/etc/hosts) sends the app's host names. */
	public static void server() throws Exception {
		keepReplies();
		synchronized (System.class) {
			if (System.getProperty("webapi.started") == null) {
				webapi.ApiServer.start(80);
				System.setProperty("webapi.started", "80");
				// the SMS codes the server prints on its console, kept JVM-wide as one trying the app reads them there
				PrintStream console = System.out;
				Pattern sms = Pattern.compile("SMS code for (\\d+): (\\d+)");
				System.setOut(new PrintStream(new OutputStream() {
					private final StringBuilder line = new StringBuilder();

					@Override
					public synchronized void write(int b) {
						console.write(b);
						if (b != '\n') {
							line.append((char) b);
							return;
						}
						Matcher m = sms.matcher(line);
						if (m.find()) {
							System.setProperty("webapi.sms." + m.group(1), m.group(2));
						}
						line.setLength(0);
					}
				}, true));
			}
		}
	}

	/** The last SMS code the server printed for a mobile number. */
	public static String smsCode(String mobile) {
		return System.getProperty("webapi.sms." + mobile);
	}

	/** A new mobile number, unknown to the server. */
	public static String newMobile() {
		return "139" + (10000000 + new Random().nextInt(89999999));
	}

	/** Posts a form to the web API stand-in; the reply as JSON. */
	public static JSONObject post(String url, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Registers a new user with the server (SMS code, then reg.php) and logs the app in as it, as LoginActivity stores it. */
	public static String newUser(Context context) throws Exception {
		server();
		String mobile = newMobile();
		post("http://tjapp.deal-api.example/api/sendmessage.php", "mobile", mobile, "type", "1", "pwd",
				OtherUtils.md5(mobile + "manpianyi_sendmessage"));
		String code = smsCode(mobile);
		JSONObject user = post("http://tjapp.deal-api.example/api/reg.php", "mobile", mobile, "yzm", code, "password", "123456",
				"repassword", "123456", "nick", "", "pwd", OtherUtils.md5(mobile + code + "123456" + "manpianyi_reg")).getJSONObject("msg");
		SharedPreferencesUtils.setSharedPreferences("uid", user.getString("uid"), context);
		SharedPreferencesUtils.setSharedPreferences("mobile", mobile, context);
		SharedPreferencesUtils.setSharedPreferences("nick", user.getString("nick"), context);
		return user.getString("uid");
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

	private static boolean repliesKept;

	/**
	 * loopj 1.4.4 reaches a finished request's response handler only through a weak reference (ResponderHandler), so a
	 * reply still waiting on the paused main looper is dropped if a GC runs first (seen on a cold start). Keeps the last
	 * requests, and so their handlers, alive.
	 */
	public static void keepReplies() throws Exception {
		if (repliesKept) {
			return;
		}
		java.lang.reflect.Field client = com.android.manpianyi.utils.DataUtils.class.getDeclaredField("client");
		client.setAccessible(true);
		java.util.List<Runnable> kept = java.util.Collections.synchronizedList(new java.util.LinkedList<Runnable>());
		((com.loopj.android.http.AsyncHttpClient) client.get(null)).setThreadPool(new java.util.concurrent.ThreadPoolExecutor(10, 10, 0,
				java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<Runnable>()) {
			@Override
			public java.util.concurrent.Future<?> submit(Runnable request) {
				kept.add(request);
				if (kept.size() > 100) {
					kept.remove(0);
				}
				return super.submit(request);
			}
		});
		repliesKept = true;
	}
}
