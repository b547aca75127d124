/*
 * Tests the personal centre tab of MainActivity: what a guest and a logged-in user see, where each
 * tile leads with and without a login, and how an avatar taken with the camera or picked from the
 * gallery is uploaded and shown. centre() builds the host and switches to the tab, keeping the
 * controller in main so a test can pause and resume the host. pick() runs the avatar popup and
 * hands the tab a picker result. Native graphics mode gives real bitmaps, so shows() compares
 * pictures pixel by pixel and scaled sizes are real.
 */
package com.android.manpianyi.activity.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manpianyi.App;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.activity.MyAddressActivity;
import com.android.manpianyi.activity.MyGiftActivity;
import com.android.manpianyi.activity.MyJiFenActivity;
import com.android.manpianyi.activity.RegActivity;
import com.android.manpianyi.activity.SettingActivity;
import com.android.manpianyi.activity.TaoBaoActivity;
import com.android.tejiaaili.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCentreTest {
	/**
	 * Set by centre(); tests use it to pause and resume the host and to switch its tabs.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void server() throws Exception {
		App.server();
	}

	private PersonaCenterActivity centre() throws Exception {
		// setup() runs create, start and resume on the host before the tab is clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) main.get().findViewById(R.id.radio_button4)).performClick();
		App.idleUntil(() -> false, 50);
		return (PersonaCenterActivity) main.get().getCurrentActivity();
	}

	/** The user as the server now holds it. */
	private static Bitmap image(String url) throws Exception {
		// Reads the picture at the URL over a plain connection; BitmapFactory returns null when
		// the bytes are not an image.
		return BitmapFactory.decodeStream(new URL(url).openStream());
	}

	private static boolean shows(ImageView view, Bitmap image) {
		// sameAs compares size, config and every pixel, so a picture scaled or recoloured on the
		// way does not match.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(image);
	}

	@Test
	public void guestSeesLogInAndRegisterThenUserSeesServerNamePointsAndLevel() throws Exception {
		PersonaCenterActivity centre = centre();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.content_no_login).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.content_have_login).getVisibility());
		assertEquals(LoginActivity.class.getName(), App.click(centre, R.id.button_denglu).getComponent().getClassName());
		assertEquals(RegActivity.class.getName(), App.click(centre, R.id.button_zhuce).getComponent().getClassName());

		String uid = App.newUser(centre);
		JSONObject user = App.userInfo(uid);
		// Pausing and resuming the host makes the tab read the now logged-in user again.
		main.pause().resume();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.content_have_login).getVisibility());
		TextView points = (TextView) centre.findViewById(R.id.textView_jifen);
		// Waits until the points text equals the server's credit; optString gives an empty string
		// if the record has none.
		assertTrue(App.idleUntil(() -> user.optString("credit").equals(points.getText().toString()), 20000));
		assertEquals(user.getString("nick"), ((TextView) centre.findViewById(R.id.textView_name)).getText().toString());
		Bitmap level = image(user.getString("levelstr"));
		assertTrue(App.idleUntil(() -> shows((ImageView) centre.findViewById(R.id.imageView_level), level), 20000));
	}

	@Test
	public void tilesOpenTheirScreensOrTheLoginWithTheirFlag() throws Exception {
		PersonaCenterActivity centre = centre();
		// Each of the six tiles asks a guest to log in, with a flag naming the tile. The same
		// tiles open their own screens once a user is logged in, matched by index across the three
		// arrays.
		int[] gated = { R.id.imageView_wodejifen, R.id.imageView_wodelipin, R.id.imageView_wodeshoucang, R.id.imageView_yaoqinghaoyou,
				R.id.imageView_meiriqiandao, R.id.chakanshouhuodizhi };
		String[] flags = { "wodejifen", "wodelipin", "shoucang", "yaoqinghaoyou", "meiriqiandao", "chakanshouhuodizhi" };
		Class<?>[] screens = { MyJiFenActivity.class, MyGiftActivity.class, MyFavoriteActivity.class, YaoqinghaoyouActivity.class,
				EveryDaySignActivity.class, MyAddressActivity.class };
		for (int i = 0; i < gated.length; i++) {
			Intent login = App.click(centre, gated[i]);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(flags[i], login.getStringExtra("flag"));
		}
		App.newUser(centre);
		for (int i = 0; i < gated.length; i++) {
			assertEquals(screens[i].getName(), App.click(centre, gated[i]).getComponent().getClassName());
		}
		assertEquals(KaimaiRemindActivity.class.getName(), App.click(centre, R.id.imageView_kaimaitingxing).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), App.click(centre, R.id.btn_header_left).getComponent().getClassName());
		assertEquals(MipcaActivityCapture.class.getName(), App.click(centre, R.id.btn_header_right).getComponent().getClassName());

		int[] taobao = { R.id.chakantaobaozgouwuche, R.id.chakantaobaodingdan, R.id.chakanzhifuxinxi, R.id.chakanwuliuxinxi };
		String[] titles = { "购物车", "查订单", "支付信息", "查物流" };
		// The four TaoBaoActivity tiles share one screen and differ in the header title it shows.
		for (int i = 0; i < taobao.length; i++) {
			Intent page = App.click(centre, taobao[i]);
			assertEquals(TaoBaoActivity.class.getName(), page.getComponent().getClassName());
			Activity shop = App.start(page);
			assertEquals(titles[i], ((TextView) shop.findViewById(R.id.tv_header_title)).getText().toString());
		}
	}

	/** Picks the avatar with a button of the header icon's popup and hands the tab the picker's result; the picker's intent, once the server has a new logo. */
	private Intent pick(PersonaCenterActivity centre, String uid, int button, Intent result) throws Exception {
		String oldLogo = App.userInfo(uid).getString("logo_small");
		centre.findViewById(R.id.imageView_header_icon).performClick();
		// The popup is the latest one the application shows; its take-photo or from-local button
		// makes the host start the picker for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// The tab runs inside the host, so the picker start is recorded on the host activity, not
		// on the tab.
		ShadowActivity.IntentForResult picker = ((ShadowActivity) Shadow.extract(main.get())).getNextStartedActivityForResult();
		// the tab's own onActivityResult, where its parent ActivityGroup hands the result
		ReflectionHelpers.callInstanceMethod(centre, "onActivityResult", from(int.class, picker.requestCode),
				from(int.class, Activity.RESULT_OK), from(Intent.class, result));
		// The upload counts as done once the server's small logo changes; a failing request counts
		// as not yet.
		assertTrue(App.idleUntil(() -> {
			try {
				return !oldLogo.equals(App.userInfo(uid).getString("logo_small"));
			} catch (Exception e) {
				return false;
			}
		}, 20000));
		return picker.intent;
	}

	@Test
	public void cameraAvatarIsUploadedAndShownOnTheNextRefresh() throws Exception {
		PersonaCenterActivity centre = centre();
		String uid = App.newUser(centre);
		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// A camera hands back a bitmap in the data extra; this 32 by 32 red one is what gets
		// uploaded.
		Intent camera = pick(centre, uid, R.id.btn_take_photo, new Intent().putExtra("data", photo));
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap logo = image(App.userInfo(uid).getString("logo_small"));
		ImageView avatar = (ImageView) centre.findViewById(R.id.imageView_header_icon);

		((RadioButton) main.get().findViewById(R.id.radio_button0)).performClick();
		((RadioButton) main.get().findViewById(R.id.radio_button4)).performClick();
		assertTrue(App.idleUntil(() -> shows(avatar, logo), 20000));
	}

	@Test
	public void galleryPictureIsScaledDownShownAndUploaded() throws Exception {
		PersonaCenterActivity centre = centre();
		String uid = App.newUser(centre);
		Bitmap picture = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		// a picture in the media store, as the gallery picks it
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = centre.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (OutputStream out = centre.getContentResolver().openOutputStream(uri)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(Intent.ACTION_GET_CONTENT, pick(centre, uid, R.id.btn_take_photo_from_local, new Intent().setData(uri)).getAction());
		Bitmap logo = image(App.userInfo(uid).getString("logo_small"));
		// The 512 by 512 picture comes back 128 wide both on the server and in the avatar, a
		// quarter of each side.
		assertEquals(128, logo.getWidth());
		assertEquals(128, ((BitmapDrawable) ((ImageView) centre.findViewById(R.id.imageView_header_icon)).getDrawable()).getBitmap().getWidth());
	}
}
