/*
 * Drives the reward screens end to end through Robolectric: the new-person prize, reached from the
 * home banner or opened directly, and the shake screen with its Alipay binding and sharing. Each
 * test creates a user through App, clicks and types into real views, and compares the user's
 * credit from App.userInfo before and after an award. Waits go through App.idleUntil with a limit
 * in milliseconds. The next screen is taken from App.nextStarted and opened with App.start. The
 * shake tests feed two readings to a registered shadow accelerometer, so shakeScreen must run
 * before shake.
 */
package com.android.manpianyi.activity.second;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.activity.ShareDialogActivity;
import com.android.tejiaaili.R;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

	/**
	 * Reads the user's current points as the integer "credit" field of the JSON that App.userInfo
	 * returns for the uid.
	 */
	private static int credit(String uid) throws Exception {
		return App.userInfo(uid).getInt("credit");
	}

	/**
	 * True once the newest toast's text equals text, with 10000 as the idleUntil limit; equals is
	 * called on text, so a missing toast gives false rather than an exception.
	 */
	private static boolean toast(String text) throws Exception {
		return App.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void newPersonPrizeFromTheHomeBannerIsClaimedOnceThenRefused() throws Exception {
		String uid = App.newUser(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView banner = (ImageView) main.getCurrentActivity().findViewById(R.id.imageSwitcher_board);
		// The banner is clicked only after its image has loaded.
		assertTrue(App.idleUntil(() -> banner.getDrawable() != null, 10000));
		int before = credit(uid);
		// Claims twice on the same account: the first claim must award the prize and the second
		// must be refused. After both, credit must be exactly 50 above the start, so a second
		// award would show up as +100.
		for (int claim = 0; claim < 2; claim++) {
			banner.performClick();
			NewPersonPrize prize = App.start(App.nextStarted(1000));
			prize.findViewById(R.id.button_get).performClick();
			if (claim == 0) {
				// The first claim confirms with a dialog, and its right button closes the prize
				// screen.
				assertTrue(App.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
				ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
				assertTrue(prize.isFinishing());
			} else {
				// The second claim ends in the already-claimed toast instead of a dialog.
				assertTrue(toast("您已经领取过新手礼包了"));
			}
			assertEquals(before + 50, credit(uid));
		}
	}

	@Test
	public void newPersonPrizeIsClaimedAfterLoggingInFromIt() throws Exception {
		App.server();
		ActivityController<NewPersonPrize> prize = Robolectric.buildActivity(NewPersonPrize.class).setup();
		// With no logged-in user, the claim button starts LoginActivity instead of claiming.
		assertEquals(LoginActivity.class.getName(), App.click(prize.get(), R.id.button_get).getComponent().getClassName());
		String uid = App.newUser(RuntimeEnvironment.getApplication()); // logs in, as the login screen does
		int before = credit(uid);
		// Pausing and resuming puts the screen through onResume again now that a user exists, so
		// the next click claims instead of asking for a login.
		prize.pause().resume();
		prize.get().findViewById(R.id.button_get).performClick();
		assertTrue(App.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
		// The award is 50 points, the same as through the banner.
		assertEquals(before + 50, credit(uid));
	}

	/**
	 * Simulates a shake on the sensor that shakeScreen added. A resting reading with only 9.8 on z
	 * is followed 100 ms later by one with 150 and 120 on x and y, so the listener sees a large
	 * jump between two readings. The main looper then runs for 500 ms to handle it.
	 */
	private static void shake(YaoyiyaoActivity shaking) throws Exception {
		SensorManager sensors = (SensorManager) shaking.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Lets 1250 ms of real time pass before the first reading.
		Thread.sleep(1250);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 150, 120, 9.8f }).build());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * The shadow accelerometer is added before the activity is built, because getDefaultSensor
	 * finds only sensors added this way. setup returns the activity already created and resumed.
	 */
	private static YaoyiyaoActivity shakeScreen() {
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(YaoyiyaoActivity.class).setup().get();
	}

	/**
	 * Waits for the result line to ask for an Alipay binding and checks that the dialog shows the
	 * same message. Its negative button leads to the bind screen, which is returned started.
	 */
	private static BindAlipayActivity bindFromDialog(YaoyiyaoActivity shaking) throws Exception {
		TextView result = (TextView) shaking.findViewById(R.id.textView_yaoyiyao_result_info);
		assertTrue(App.idleUntil(() -> "请先绑定支付宝账号，再来摇一摇".equals(result.getText().toString()), 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请先绑定支付宝账号，再来摇一摇", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.negativeButton).performClick();
		return App.start(App.nextStarted(1000));
	}

	@Test
	public void shakeAsksToBindAlipayThenGivesTheDaysPointsAndShares() throws Exception {
		String uid = App.newUser(RuntimeEnvironment.getApplication());
		YaoyiyaoActivity shaking = shakeScreen();
		shake(shaking);
		TextView goods = (TextView) shaking.findViewById(R.id.textView_name);
		// The first shake shows a goods name even before the account is bound.
		assertTrue(App.idleUntil(() -> goods.getText().length() > 0, 10000));
		BindAlipayActivity bind = bindFromDialog(shaking);
		// The bind form takes a fresh mobile and requests a code. It then submits the code
		// App.smsCode reports for that mobile, together with an Alipay account.
		String mobile = App.newMobile();
		((EditText) bind.findViewById(R.id.et_reg_phone)).setText(mobile);
		bind.findViewById(R.id.btn_reg_verify).performClick();
		assertTrue(toast(bind.getString(R.string.reset_msg_success)));
		((EditText) bind.findViewById(R.id.et_reg_verify)).setText(App.smsCode(mobile));
		((EditText) bind.findViewById(R.id.et_reg_alipay)).setText("zhangsan@example.com");
		bind.findViewById(R.id.btn_commit).performClick();
		assertTrue(toast("支付宝绑定成功"));
		// A successful binding closes the bind screen, leaving the shake screen on top.
		assertTrue(bind.isFinishing());

		int before = credit(uid);
		shake(shaking);
		TextView result = (TextView) shaking.findViewById(R.id.textView_yaoyiyao_result_info);
		assertTrue(App.idleUntil(() -> result.getText().toString().startsWith("恭喜您摇中"), 10000));
		// The message must name exactly the points gained: with credit 120 before and 150 after,
		// the number between prefix and suffix must be 30.
		assertEquals(result.getText().toString(), "恭喜您摇中" + (credit(uid) - before) + "积分");

		shaking.findViewById(R.id.button_fenxiang).performClick();
		// The intent is kept so its "share" extra can be compared with the text handed to the
		// WeChat share.
		Intent next = App.nextStarted(1000);
		ShareDialogActivity share = App.start(next);
		share.findViewById(R.id.btn_wechat).performClick();
		// Platform's static lastPlatform and lastParams hold the latest share request.
		assertEquals("Wechat", Platform.lastPlatform);
		assertEquals(next.getStringExtra("share"), Platform.lastParams.text);
		assertTrue(Platform.lastParams.imageData != null);
	}

	@Test
	public void bindingRefusalsAndASecondShakeTheSameDayShowTheirMessages() throws Exception {
		App.newUser(RuntimeEnvironment.getApplication());
		YaoyiyaoActivity shaking = shakeScreen();
		shake(shaking);
		BindAlipayActivity bind = bindFromDialog(shaking);
		((EditText) bind.findViewById(R.id.et_reg_phone)).setText("1380013");
		// A seven-digit number is refused before any code is requested, and the phone-empty toast
		// appears at once.
		bind.findViewById(R.id.btn_reg_verify).performClick();
		assertEquals(bind.getString(R.string.reset_phone_empty), ShadowToast.getTextOfLatestToast());
		String mobile = App.newMobile();
		((EditText) bind.findViewById(R.id.et_reg_phone)).setText(mobile);
		// Committing with no Alipay account is refused immediately with its own toast, so it is
		// checked without waiting.
		bind.findViewById(R.id.btn_commit).performClick();
		assertEquals(bind.getString(R.string.alipay_connot_null), ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_reg_alipay)).setText("lisi@example.com");
		((EditText) bind.findViewById(R.id.et_reg_verify)).setText("000000");
		// A code that was never requested is refused by the wrong-code toast, which arrives
		// asynchronously and so is waited for.
		bind.findViewById(R.id.btn_commit).performClick();
		assertTrue(toast("验证码错误"));
		// The commit succeeds only after a code is requested and the matching one is entered.
		bind.findViewById(R.id.btn_reg_verify).performClick();
		assertTrue(toast(bind.getString(R.string.reset_msg_success)));
		((EditText) bind.findViewById(R.id.et_reg_verify)).setText(App.smsCode(mobile));
		bind.findViewById(R.id.btn_commit).performClick();
		assertTrue(toast("支付宝绑定成功"));

		shake(shaking);
		TextView result = (TextView) shaking.findViewById(R.id.textView_yaoyiyao_result_info);
		assertTrue(App.idleUntil(() -> result.getText().toString().startsWith("恭喜您摇中"), 10000));
		// A second shake on the same day brings the already-shaken toast and puts the same text on
		// the result line.
		shake(shaking);
		assertTrue(toast("今天已经摇过了，明天再来吧"));
		assertEquals("今天已经摇过了，明天再来吧", result.getText().toString());
	}
}
