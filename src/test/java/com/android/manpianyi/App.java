package com.android.manpianyi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

/** Test support: the web API stand-in (once per JVM), the PAUSED main looper, activities the app starts, screenshots. */
public final class App {

	/** Starts stubs/server on port 80 of webapi.address (127.0.0.1), where the hosts file (src/test/etc/hosts) sends the app's host names. */
	public static void server() throws Exception {
		// The flag is a system property, not a field, so it holds JVM-wide even when test classes
		// load App in separate class loaders.
		synchronized (System.class) {
			if (System.getProperty("webapi.started") == null) {
				webapi.ApiServer.start(80);
				System.setProperty("webapi.started", "80");
				// the SMS codes the server prints on its console, kept JVM-wide as one trying the app reads them there
				PrintStream console = System.out;
				Pattern sms = Pattern.compile("SMS code for (\\d+): (\\d+)");
				// Each byte still reaches the real console; only complete lines are scanned for
				// codes.
				System.setOut(new PrintStream(new OutputStream() {
					private final StringBuilder line = new StringBuilder();

					@Override
					public synchronized void write(int b) {
						console.write(b);
						if (b != '\n') {
							// Each byte becomes one char, which is enough for the ASCII digits the
							// pattern needs.
							line.append((char) b);
							return;
						}
						Matcher m = sms.matcher(line);
						if (m.find()) {
							// A later code for the same number overwrites the earlier one.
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
		// nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998. It
		// is always eight digits, eleven in all.
		return "139" + (10000000 + new Random().nextInt(89999999));
	}

	/** Posts a form to the web API stand-in; the reply as JSON. */
	public static JSONObject post(String url, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			// form holds name, value pairs. Only values are URL-encoded, and an odd count throws.
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		// getInputStream throws for an HTTP error status (400 and up), so such a reply fails the
		// caller rather than being parsed.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The user's details as the server's userinfo.php gives them. */
	public static JSONObject userInfo(String uid) throws Exception {
		return post("http://tjapp.deal-api.example/api/userinfo.php", "uid", uid, "pwd", OtherUtils.md5(uid + "manpianyiuser"))
				.getJSONObject("msg");
	}

	/** Registers a new user with the server as the registration screen does (SMS code, then reg.php); the user's JSON. */
	public static JSONObject register(String nick, String invitecode) throws Exception {
		server();
		String mobile = newMobile();
		post("http://tjapp.deal-api.example/api/sendmessage.php", "mobile", mobile, "type", "1", "pwd",
				OtherUtils.md5(mobile + "manpianyi_sendmessage"));
		// Null if the server printed no code for this number before its reply returned.
		String code = smsCode(mobile);
		return post("http://tjapp.deal-api.example/api/reg.php", "mobile", mobile, "yzm", code, "password", "123456",
				"repassword", "123456", "nick", nick, "yaoqingma", invitecode, "pwd",
				OtherUtils.md5(mobile + code + "123456" + "manpianyi_reg")).getJSONObject("msg").put("mobile", mobile);
	}

	/** Registers a new user and logs the app in as it, as LoginActivity stores it. */
	public static String newUser(Context context) throws Exception {
		JSONObject user = register("", "");
		SharedPreferencesUtils.setSharedPreferences("uid", user.getString("uid"), context);
		SharedPreferencesUtils.setSharedPreferences("mobile", user.getString("mobile"), context);
		SharedPreferencesUtils.setSharedPreferences("nick", user.getString("nick"), context);
		return user.getString("uid");
	}

	/** Runs the main looper until done holds (replies from loopj and the image loader arrive there). */
	public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < deadline) {
			// idle runs only what is already queued. The sleep gives loopj threads time to post
			// replies.
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		// One last idle, so a reply that arrived during the final sleep still counts.
		shadowOf(getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** The next activity the app asked to start, waiting for it up to the timeout; null if none. */
	public static Intent nextStarted(long timeoutMillis) throws InterruptedException {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// reported once.
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMillis);
		return next[0];
	}

	/** Clicks a view of the activity; the activity the app then starts, or null. */
	public static Intent click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return nextStarted(1000);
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
		// createBitmap throws when the decor view has no size yet, as before its first layout.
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

	/** The text of one view of each row of a list or grid, read through its adapter (a list's header rows left out). */
	public static List<String> rows(AdapterView<?> list, int textId) {
		Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	/** Sets the default time zone (the app's and the server's) so that it is now this hour there. */
	public static void localHour(int hour) {
		// Example: at 03 UTC, hour 9 gives (9 - 3 + 36) % 24 - 12 = 6, so UTC+6. The +36 keeps the
		// sum positive, and offsets stay in -12..+11.
		int offset = (hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
	}
}
