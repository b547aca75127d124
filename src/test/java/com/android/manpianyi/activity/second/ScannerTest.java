/*
 * Tests the QR scanner screen by handing its camera preview callback synthetic NV21 frames that
 * hold a generated QR code. scan creates the preview surface if the scanner has no camera yet,
 * draws the text's code centred on a light field, and repeats the frame until a condition holds.
 * started records the next activity intent, which the test opens with App.start. One test goes
 * from the home screen's header button to a goods reminder screen. The other checks which codes
 * open the web screen, which give a toast, and how an unknown goods id is handled.
 */
package com.android.manpianyi.activity.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.tejiaaili.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
	/**
	 * Prefix of the scan-detail links; each case appends its type and id.
	 */
	private static final String SCAN = "http://tjapp.deal-api.example/api/scan_detail.php?type=";

	@Before
	public void server() throws Exception {
		App.server();
	}

	/** Creates the scanner's preview surface; its camera then shows frames holding the QR code of text (none if null) until done. */
	private static boolean scan(MipcaActivityCapture scanner, String text, BooleanSupplier done, long ms) throws Exception {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// The camera field is set only once the surface exists, so the callbacks are fired by hand
		// the first time; a scanner that already has a camera skips this.
		if (ReflectionHelpers.getField(scanner, "camera") == null) {
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		}
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A 400×400 module matrix, or null for a frame with no code.
		BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// NV21 is a width×height luma plane followed by an interleaved chroma plane half that
		// size, so 1.5 bytes per pixel: a 640×480 preview needs 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 makes every chroma byte neutral, so only the luma written below carries the image.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Centres the code. For a 640×480 preview the offsets are 120 and 40, so the code
				// covers x 120 to 519 and y 40 to 439. A preview narrower or shorter than 400
				// crops the code.
				int qx = x - (size.width - 400) / 2, qy = y - (size.height - 400) / 2;
				boolean dark = qr != null && qx >= 0 && qy >= 0 && qx < 400 && qy < 400 && qr.get(qx, qy);
				// 16 and 235 are the video-range black and white luma levels.
				nv21[y * size.width + x] = (byte) (dark ? 16 : 235);
			}
		}
		// The same frame goes to the preview callback on every poll until done is true or ms runs
		// out.
		return App.idleUntil(() -> {
			shadowOf(camera).invokePreviewCallback(nv21);
			return done.getAsBoolean();
		}, ms);
	}

	/**
	 * Written by started() and read by tests after scan returns true.
	 */
	private static Intent started;

	/** Whether the app has started an activity (kept in started). */
	private static boolean started() {
		// getNextStartedActivity removes the intent it returns, so each intent is seen once.
		return (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
	}

	@Test
	public void scannedGoodsCodeBeepsAndOpensItsReminderScreen() throws Exception {
		ShadowMediaPlayer[] beep = new ShadowMediaPlayer[1];
		// Every media source is given a 300 ms length with no preparation delay. The create
		// listener keeps the beep player's shadow in a one-element array that the lambda can write
		// to.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = shadow);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button4)).performClick();
		// Only lets the main looper run for 50 ms after switching tabs; the condition is never
		// true.
		App.idleUntil(() -> false, 50);
		main.getCurrentActivity().findViewById(R.id.btn_header_right).performClick();
		MipcaActivityCapture scanner = App.start(App.nextStarted(1000));
		assertTrue(scan(scanner, SCAN + "1&id=1005", ScannerTest::started, 10000));
		assertEquals(ShadowMediaPlayer.State.STARTED, beep[0].getState());
		// A recognised goods code closes the scanner as it opens the next screen.
		assertTrue(scanner.isFinishing());

		ScanResultRemindActivity result = App.start(started);
		TextView name = (TextView) result.findViewById(R.id.textView_name);
		ImageView picture = (ImageView) result.findViewById(R.id.imageView1);
		assertTrue(App.idleUntil(() -> name.length() > 0 && picture.getDrawable() != null, 10000));
		assertEquals("中长款连帽羽绒服", name.getText().toString());
		assertEquals("199.0", ((TextView) result.findViewById(R.id.textView_price)).getText().toString());
		assertEquals("原价： ￥599.0", ((TextView) result.findViewById(R.id.textView_old_price)).getText().toString());
		result.findViewById(R.id.imageview_remind).performClick();
		assertEquals("设置成功，系统将提前五分钟通知您", ShadowToast.getTextOfLatestToast());
		// The remind button puts the scanned goods, id 1005, at the head of the application's
		// reminder list.
		assertEquals("1005", ((ManPianYiApplication) result.getApplication()).getSrcRemindList().get(0).getId());
	}

	@Test
	public void pagesOpenTheWebScreenAndOtherCodesDoNot() throws Exception {
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		// A frame with no code starts nothing within 500 ms.
		assertFalse(scan(scanner, null, ScannerTest::started, 500));
		assertTrue(scan(scanner, "hello", () -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals("无法识别的二维码：hello", ShadowToast.getTextOfLatestToast());
		// Unrecognised text opens no screen.
		assertNull(App.nextStarted(100));

		// Pairs of scanned text and the URL the web screen must load. A type-2 scan link maps to
		// the goods page for its id, and a plain page link loads unchanged.
		String[][] codes = { { SCAN + "2&id=1005", "http://m.bargain-app.example/item.php?id=1005" },
				{ "http://m.bargain-app.example/cont/75.html", "http://m.bargain-app.example/cont/75.html" } };
		for (String[] code : codes) {
			assertTrue(scan(Robolectric.buildActivity(MipcaActivityCapture.class).setup().get(), code[0], ScannerTest::started, 10000));
			ScanResultWebActivity web = App.start(started);
			WebView view = (WebView) web.findViewById(R.id.webView1);
			assertTrue(App.idleUntil(() -> code[1].equals(shadowOf(view).getLastLoadedUrl()), 10000));
		}

		// A type-1 link for an id the server does not know still opens the reminder screen. That
		// screen shows a load-failure toast and refuses to set a reminder, leaving the list empty.
		assertTrue(scan(Robolectric.buildActivity(MipcaActivityCapture.class).setup().get(), SCAN + "1&id=9999", ScannerTest::started, 10000));
		ScanResultRemindActivity unknown = App.start(started);
		assertTrue(App.idleUntil(() -> "获取数据失败，请在蛮便宜官方网站上扫描".equals(ShadowToast.getTextOfLatestToast()), 10000));
		unknown.findViewById(R.id.imageview_remind).performClick();
		assertEquals("该商品无法提醒，请扫描其它商品", ShadowToast.getTextOfLatestToast());
		assertTrue(((ManPianYiApplication) unknown.getApplication()).getSrcRemindList().isEmpty());
	}
}
