/*
 * Shows the user's personal-center screen. It switches between a logged-out panel with login and
 * register buttons and a logged-in panel filled from values held in shared preferences. Each
 * resume with a stored uid shows the cached values, then asks for fresh user info;
 * mHandlerForLogin writes the reply back to preferences and repaints. Tapping the avatar opens a
 * bottom popup for camera or gallery, and onActivityResult shows the chosen image, JPEG-compresses
 * it and hands it to a HeaderThread that posts it as a multipart form. isFreshHeadIcom links the
 * two flows so a freshly picked avatar is not overwritten by the remote one on the next resume.
 */
package com.android.manpianyi.activity.second;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MyAddressActivity;
import com.android.manpianyi.activity.MyGiftActivity;
import com.android.manpianyi.activity.MyJiFenActivity;
import com.android.manpianyi.activity.RegActivity;
import com.android.manpianyi.activity.SettingActivity;
import com.android.manpianyi.activity.TaoBaoActivity;
import com.android.manpianyi.model.User;
import com.android.manpianyi.model.second.FormFile;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PersonaCenterActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "PersonaCenterActivity";
	/**
	 * Feature tiles; each is wired to onClick, which opens a screen and, for most of them, sends
	 * the user to login first when no uid is stored.
	 */
	private ImageView mImgUserHeaderIcon, mImgWodejifen, mImgWodelipin,
			mImgWodeshoucang, mImgYaoqinghaoyou, mImgMeiriqiandao,
			mImgKaimaitixing;
	private TextView mTxtName, mTxtJifen;
	private ImageView mImageLevel;
	/**
	 * The avatar-source chooser, kept as a field so the popup buttons and onActivityResult can
	 * dismiss it.
	 */
	private PopupWindow popup;
	/**
	 * Time of the previous back press; it starts at 0, so the first press always shows the exit
	 * hint instead of finishing.
	 */
	private long backTime;
	private RelativeLayout mRlShouhuodizhi, mRlTaobaogouwuche,
			mRlTaobaodingdan, mRlZhifuxinxi, mRlWuliuxinxi;
	private Button mBtnLogin, mBtnRegister;
	private LinearLayout mLayoutNoLogin;
	private RelativeLayout mLayoutHaveLogin;
	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery pick.
	 */
	private static final int REQUEST_CAMERA = 1, REQUEST_PHOTOGRAPH = 2;
	private Bitmap myBitmap = null;
	/**
	 * True means initUserInfo may load the remote small logo into the avatar view;
	 * onActivityResult clears it and onPause sets it again.
	 */
	private boolean isFreshHeadIcom = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_persona_center);
		initView();
		setListener();
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.ge_ren_zhong_xin));
		mImgUserHeaderIcon = (ImageView) findViewById(R.id.imageView_header_icon);
		mImgWodejifen = (ImageView) findViewById(R.id.imageView_wodejifen);
		mImgWodelipin = (ImageView) findViewById(R.id.imageView_wodelipin);
		mImgWodeshoucang = (ImageView) findViewById(R.id.imageView_wodeshoucang);
		mImgYaoqinghaoyou = (ImageView) findViewById(R.id.imageView_yaoqinghaoyou);
		mImgMeiriqiandao = (ImageView) findViewById(R.id.imageView_meiriqiandao);
		mImgKaimaitixing = (ImageView) findViewById(R.id.imageView_kaimaitingxing);
		mTxtName = (TextView) findViewById(R.id.textView_name);
		mTxtJifen = (TextView) findViewById(R.id.textView_jifen);
		mImageLevel = (ImageView) findViewById(R.id.imageView_level);
		mRlShouhuodizhi = (RelativeLayout) findViewById(R.id.chakanshouhuodizhi);
		mRlTaobaogouwuche = (RelativeLayout) findViewById(R.id.chakantaobaozgouwuche);
		mRlTaobaodingdan = (RelativeLayout) findViewById(R.id.chakantaobaodingdan);
		mRlZhifuxinxi = (RelativeLayout) findViewById(R.id.chakanzhifuxinxi);
		mRlWuliuxinxi = (RelativeLayout) findViewById(R.id.chakanwuliuxinxi);
		mBtnLogin = (Button) findViewById(R.id.button_denglu);
		mBtnRegister = (Button) findViewById(R.id.button_zhuce);
		mLayoutNoLogin = (LinearLayout) findViewById(R.id.content_no_login);
		mLayoutHaveLogin = (RelativeLayout) findViewById(R.id.content_have_login);

		Button btnset = (Button) findViewById(R.id.btn_header_left);
		btnset.setVisibility(View.VISIBLE);
		btnset.setBackgroundResource(R.drawable.shezhi);
		btnset.setOnClickListener(this);

		Button btnSaoyisao = (Button) findViewById(R.id.btn_header_right);
		btnSaoyisao.setVisibility(View.VISIBLE);
		btnSaoyisao.setBackgroundResource(R.drawable.saoyisao);
		btnSaoyisao.setOnClickListener(this);
	}

	private void setListener() {
		mImgUserHeaderIcon.setOnClickListener(this);
		mImgWodejifen.setOnClickListener(this);
		mImgWodelipin.setOnClickListener(this);
		mImgWodeshoucang.setOnClickListener(this);
		mImgYaoqinghaoyou.setOnClickListener(this);
		mImgMeiriqiandao.setOnClickListener(this);
		mImgKaimaitixing.setOnClickListener(this);
		mRlShouhuodizhi.setOnClickListener(this);
		mRlTaobaogouwuche.setOnClickListener(this);
		mRlTaobaodingdan.setOnClickListener(this);
		mRlZhifuxinxi.setOnClickListener(this);
		mRlWuliuxinxi.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
	}

	/**
	 * Handles the user-info reply: a message with what == 0 carries a LinkedList<User>, and only
	 * its first element is used.
	 */
	private Handler mHandlerForLogin = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				LinkedList<User> userList = (LinkedList<User>) msg.obj;
				// The global config request goes out for every what == 0 message, even when the
				// list is null or empty and nothing else changes.
				DataUtils.getGlobalConfig(app.mHandlerForGlobal);

				if (userList != null && userList.size() > 0) {
					// 登陆成功,保存用户数据,并获取用户收藏的商品
					SharedPreferencesUtils.setSharedPreferences("uid", userList
							.get(0).getUid(), PersonaCenterActivity.this);
					DataUtils.doFavoriteGoods(Constants.FAVORITE_BROWER,
							userList.get(0).getUid(), null,
							app.handlerForFavorite);

					SharedPreferencesUtils.setSharedPreferences("mobile",
							userList.get(0).getUsermobile(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("nick",
							userList.get(0).getNick(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("userlevel",
							userList.get(0).getUserlevel(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("levelstr",
							userList.get(0).getLevelstr(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("credit",
							userList.get(0).getCredit(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("taouser",
							userList.get(0).getTaouser(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("email",
							userList.get(0).getEmail(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("invitecode",
							userList.get(0).getInvitecode(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("gender",
							userList.get(0).getGender(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("logo_big",
							userList.get(0).getLogo_big(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("logo_normal",
							userList.get(0).getLogo_normal(),
							PersonaCenterActivity.this);
					SharedPreferencesUtils.setSharedPreferences("logo_small",
							userList.get(0).getLogo_small(),
							PersonaCenterActivity.this);
					// Runs last because initUserInfo reads its values back out of preferences, so
					// every key must already be written.
					initUserInfo();
				}

			}

		}

	};

	/**
	 * Only whether data is non-null and which request code came back decide what happens;
	 * resultCode is not looked at.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (popup != null) {
			popup.dismiss();
		}
		// Android delivers the result before onResume, so clearing the flag here keeps that
		// onResume from replacing the new local bitmap with the remote logo.
		isFreshHeadIcom = false;
		getContentResolver();
		if (data != null) {
			// Both branches compress into this one stream; if decoding throws, it stays empty and
			// a zero-length file is still sent.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (requestCode == REQUEST_PHOTOGRAPH) {
				try {
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询多媒体数据库获取所选图片
					Cursor actualimagecursor = managedQuery(originalUri, proj,
							null, null, null);
					// 图片路径所在列的索引
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(
									MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					actualimagecursor.moveToFirst();

					// 最后根据索引值获取图片路径
					String img_path = actualimagecursor
							.getString(actual_image_column_index);

					// Two-pass decode: the first pass reads only the bounds, and the second
					// decodes with a sample size aimed at about 128*128 pixels. For a 1024x768
					// image the sample size is 8, giving a 128x96 bitmap.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(img_path, opts);
					opts.inSampleSize = computeSampleSize(opts, -1, 128 * 128);
					opts.inJustDecodeBounds = false;

					myBitmap = BitmapFactory.decodeFile(img_path, opts);
					mImgUserHeaderIcon.setImageBitmap(myBitmap);
					// Quality 75 of 100; these JPEG bytes are the upload, while the view shows the
					// decoded bitmap.
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

				} catch (Exception e) {
					// 读取失败时上传空数据
				}

			} else if (requestCode == REQUEST_CAMERA) {
				try {
					// An earlier pick's bitmap must not stand in for this capture.
					myBitmap = null;
					Bundle extras = data.getExtras();
					if (extras != null) {
						// With no output location in the capture intent, camera apps commonly
						// return a small thumbnail in the "data" extra.
						myBitmap = (Bitmap) extras.get("data");
					}

					// Falls back to loading the full image from the URI the camera returned when
					// no thumbnail came back.
					if (myBitmap == null) {
						myBitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), data.getData());
					}

					myBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

					Log.i(TAG, "cammera  data : " + baos.toByteArray() + "");
					mImgUserHeaderIcon.setImageBitmap(myBitmap);

				} catch (Exception e) {
					// On failure the stream may be empty or partly written, and the upload below
					// still happens.
					e.printStackTrace();
				}
			}
			// The bytes are wrapped as the single element of the file array that post iterates
			// over.
			byte[] HeaderData = baos.toByteArray(); // 得到图片的byte[]数据
			FormFile headerFile = new FormFile("file.jpg", HeaderData, "picfile",
					null);

			FormFile[] fileList = new FormFile[1];
			fileList[0] = headerFile;
			Map<String, String> params = new HashMap<String, String>();
			// Both values are read from preferences at this moment: the uid and an MD5 of the uid
			// joined with a fixed string.
			params.put("uid",
					SharedPreferencesUtils.getSharedPreferences("uid", this));
			params.put("pwd", OtherUtils.md5(SharedPreferencesUtils
					.getSharedPreferences("uid", this)
					+ "USER_LOG_SALT_PLACEHOLDER"));
			// The upload runs off the UI thread because post blocks on network I/O, which Android
			// refuses on the main thread.
			new HeaderThread(params, fileList).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Carries one upload's form fields and files to a background thread.
	 */
	class HeaderThread extends Thread {

		private Map<String, String> mParams;
		private FormFile[] files;

		public HeaderThread(Map<String, String> params, FormFile[] aFiles) {
			this.mParams = params;
			this.files = aFiles;
		}

		@Override
		public void run() {
			super.run();
			// The server's reply line that post returns is not used.
			post(mParams, files);
		}

	}

	/**
	 * 上传图片到服务器
	 * 
	 * @param params
	 * @param files
	 * @return
	 */
	public String post(Map<String, String> params, FormFile[] files) {
		// Builds the multipart body by hand: one part per form field, then each file's part
		// headers and raw bytes, then the closing boundary. It returns the first line of the
		// response body, or null if any step throws.
		try {
			// The boundary must not occur inside any part; each part starts with "--" plus the
			// boundary and CRLF.
			String BOUNDARY = "---------------------------7d4a6d158c9"; // 数据分隔线
			String MULTIPART_FORM_DATA = "multipart/form-data";
			URL url = new URL("http://upload.example/api/user_logo.php");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
					+ "; boundary=" + BOUNDARY);

			Log.i(TAG, "set conn property");
			StringBuilder sb = new StringBuilder();

			// Fields go out in HashMap iteration order, not insertion order; servers match form
			// parts by name.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name="
						+ "\"" + entry.getKey() + "\"" + "\r\n\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}

			Log.i(TAG, "set params");

			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			// getBytes uses the platform default charset for field names and values.
			outStream.write(sb.toString().getBytes());
			Log.i(TAG, "before set byte[]");
			// 读取fileList的file内容，可用来读取图片
			for (FormFile file : files) {
				StringBuilder split = new StringBuilder();
				split.append("--");
				split.append(BOUNDARY);
				split.append("\r\n");
				split
						.append("Content-Disposition: form-data;name=\""
								+ file.getFormname() + "\";filename=\""
								+ file.getFilname() + "\"" + "\r\n");
				split.append("Content-Type: " + file.getContentType()
						+ "\r\n\r\n");
				Log.i(TAG, "jpg  data  = " + split);
				outStream.write(split.toString().getBytes());
				// Raw file bytes go between the blank line that ends the part headers and the CRLF
				// that ends the part.
				outStream.write(file.getData(), 0, file.getData().length);
				outStream.write("\r\n".getBytes());
			}
			
			Log.i(TAG, "after set byte[]");
			// The closing delimiter is the boundary with "--" added on both sides; it tells the
			// server the body has ended.
			byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();
			outStream.write(end_data);
			outStream.flush();

			// A non-200 status is only logged; for error statuses getInputStream below throws,
			// which the catch turns into a null return.
			int responseCode = conn.getResponseCode();
			if (responseCode != 200)
				Log.e(TAG, "请求url失败");

			String serverResponseMessage = conn.getResponseMessage();
			Log.i(TAG, "http res ponse message = " + serverResponseMessage);

			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line of the reply is read.
			String s = br.readLine();

			Log.i(TAG, "http res = " + s);
			outStream.close();
			conn.disconnect();
			return s;
		} catch (Exception e) {
			Log.e(TAG, "uploadHead error");
			e.printStackTrace();
		}
		return null;
	}

	private void upLoadHeader() {

	}

	@Override
	public void onBackPressed() {
		if ((System.currentTimeMillis() - backTime) < 3000) {
			finish();
		} else {
			Toast.makeText(this, R.string.exist_hint, Toast.LENGTH_SHORT)
					.show();
		}
		backTime = System.currentTimeMillis();
	}

	/**
	 * Rounds the initial sample size up to a power of two while it is 8 or less, and up to a
	 * multiple of 8 above that. For example, 5 becomes 8 and 12 becomes (12+7)/8*8 = 16.
	 */
	private int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor that keeps the decoded pixel count within maxNumOfPixels,
	 * and upperBound is the largest that keeps both sides at least minSideLength; passing -1 turns
	 * off either limit.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// Example: 1024x768 with a 16384-pixel limit gives sqrt(786432 / 16384) ≈ 6.93, rounded up
		// to 7.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the side limit and the pixel limit cannot both be met, the pixel limit wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With no side limit, the 128 placeholder upper bound never wins here, because a larger
		// lowerBound has already been returned above.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"uid", this))) {
			// The uid is kept as a string in preferences and parsed to int for the request.
			DataUtils.getUserInfo(Integer.parseInt(SharedPreferencesUtils
					.getSharedPreferences("uid", this)), mHandlerForLogin);
			mLayoutNoLogin.setVisibility(View.GONE);
			mLayoutHaveLogin.setVisibility(View.VISIBLE);
			initUserInfo();
		} else {
			mLayoutNoLogin.setVisibility(View.VISIBLE);
			mLayoutHaveLogin.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the logged-in panel from preferences; the levelstr value is loaded as an image
	 * location for the level badge.
	 */
	private void initUserInfo() {
		mTxtName.setText(SharedPreferencesUtils.getSharedPreferences("nick",
				this));
		mTxtJifen.setText(SharedPreferencesUtils.getSharedPreferences("credit",
				this));
		// Skipped right after a pick or capture so the just-chosen bitmap stays on screen.
		if (isFreshHeadIcom) {
			imageFetcher.loadImage(SharedPreferencesUtils
					.getSharedPreferences("logo_small", this),
					mImgUserHeaderIcon, null);
		}
		String levelUrl = SharedPreferencesUtils.getSharedPreferences(
				"levelstr", this);
		imageFetcher.loadImage(levelUrl, mImageLevel, null);

	}

	@Override
	protected void onPause() {
		isFreshHeadIcom = true;
		super.onPause();
	}

	/**
	 * Replaces any open chooser with a new full-width popup anchored to the bottom of the root
	 * layout.
	 */
	private void showPopWindow() {

		if (popup != null && popup.isShowing())
			popup.dismiss();
		View popView = getLayoutInflater().inflate(
				R.layout.popwindow_choose_header_image, null);
		popup = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		ViewFlipper viewFilpper = (ViewFlipper) popView
				.findViewById(R.id.viewFlipper1);
		viewFilpper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.animation_in_from_bottom));
		// A ten-minute interval, so the flipper does not in practice advance while the popup is
		// open.
		viewFilpper.setFlipInterval(600000);
		// PopWindow弹出和消失的响应
		popup.setFocusable(true);
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is what lets a PopupWindow close on outside touches and the back
		// key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation((View) findViewById(R.id.largest_con), Gravity.BOTTOM, 0,
				0);
		viewFilpper.startFlipping();
		// 相机拍摄、本地选择、取消
		popView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		popView.findViewById(R.id.btn_take_photo_from_local).setOnClickListener(this);
		popView.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String uid = SharedPreferencesUtils
				.getSharedPreferences("uid", this);
		Intent intent;
		switch (v.getId()) {
		case R.id.button_denglu:
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.button_zhuce:
			intent = new Intent(this, RegActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_header_icon:
			showPopWindow();
			break;
		case R.id.imageView_wodejifen:
			if (TextUtils.isEmpty(uid)) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "wodejifen");
				startActivity(intent);
				return;
			}
			intent = new Intent(this, MyJiFenActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_wodelipin:
			if (TextUtils.isEmpty(uid)) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "wodelipin");
				startActivity(intent);
				return;
			}
			intent = new Intent(this, MyGiftActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_wodeshoucang:
			if (TextUtils.isEmpty(uid)) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "shoucang");
				startActivity(intent);
				return;
			}
			intent = new Intent(this, MyFavoriteActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_yaoqinghaoyou:
			if (TextUtils.isEmpty(uid)) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "yaoqinghaoyou");
				startActivity(intent);
				return;
			}
			intent = new Intent(this, YaoqinghaoyouActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_meiriqiandao:
			if (TextUtils.isEmpty(uid)) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "meiriqiandao");
				startActivity(intent);
				return;
			}
			intent = new Intent(this, EveryDaySignActivity.class);
			startActivity(intent);
			break;
		// Opens without a login check, as do the four Taobao rows and the two header buttons
		// below.
		case R.id.imageView_kaimaitingxing:
			intent = new Intent(this, KaimaiRemindActivity.class);
			startActivity(intent);
			break;
		case R.id.chakanshouhuodizhi:
			if (TextUtils.isEmpty(uid)) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", "chakanshouhuodizhi");
				startActivity(intent);
				return;
			}
			intent = new Intent(this, MyAddressActivity.class);
			startActivity(intent);
			break;
		// These four rows open the same screen, told apart only by the "title" extra.
		case R.id.chakantaobaozgouwuche:
			intent = new Intent(this, TaoBaoActivity.class);
			intent.putExtra("title", "购物车");
			startActivity(intent);
			break;
		case R.id.chakantaobaodingdan:
			intent = new Intent(this, TaoBaoActivity.class);
			intent.putExtra("title", "查订单");
			startActivity(intent);
			break;
		case R.id.chakanzhifuxinxi:
			intent = new Intent(this, TaoBaoActivity.class);
			intent.putExtra("title", "支付信息");
			startActivity(intent);
			break;
		case R.id.chakanwuliuxinxi:
			intent = new Intent(this, TaoBaoActivity.class);
			intent.putExtra("title", "查物流");
			startActivity(intent);
			break;
		case R.id.btn_header_left:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_header_right:
			intent = new Intent(this, MipcaActivityCapture.class);
			startActivity(intent);
			break;
		case R.id.btn_take_photo:
			Log.i(TAG, "btn_take_photo");
			if (popup != null)
				popup.dismiss();
			// The string equals MediaStore.ACTION_IMAGE_CAPTURE; with no output URI set, the
			// result comes back as the extra or URI handled in onActivityResult.
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, REQUEST_CAMERA);
			break;
		case R.id.btn_take_photo_from_local:
			Log.i(TAG, "btn_take_photo_from_local");
			if (popup != null)
				popup.dismiss();
			// The picker is limited to JPEG images, and CATEGORY_OPENABLE asks for items that can
			// be opened as streams.
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/jpeg");
			startActivityForResult(getImage, REQUEST_PHOTOGRAPH);
			break;
		case R.id.btn_cancel:
			Log.i(TAG, "btn_cancel");
			if (popup != null)
				popup.dismiss();
			break;
		}
	}

}
