/*
 * Turns a phone shake into a request for a featured goods item and a points reward. ShakeListener
 * reads the accelerometer, and when movement is fast enough and no shake was accepted in the last
 * 1200 ms, it vibrates, plays a sound and posts message 100 to handlerForShake. That message swaps
 * the shake images, fires both requests through initData and schedules message 1001 to swap the
 * images back. The goods reply (what 0) shows the first item in the result panel. The reward reply
 * on handlerForJifenbao shows its info, either as a bind dialog or as a toast. Sensor listening
 * starts when the listener is created and on each resume, and stops on pause.
 */
package com.android.manpianyi.activity.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.activity.ShareDialogActivity;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.Jifenbao;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * Wave Activity
 */
public class YaoyiyaoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Minimum time in milliseconds between two accepted shakes, compared with lastTime. A second
	 * qualifying shake 800 ms after the first is ignored.
	 */
	private static final int SHAKE_INTERVAL = 1200;

	private Button mBtnBack;
	private RelativeLayout mYaoyiyaoFor;
	private RelativeLayout mYaoyiyaoBack;
	private RelativeLayout mWaveContent;
	private RelativeLayout mWaveResult;
	private ImageView mImageGoodsImage;
	private TextView mTxtGoodsName;
	private TextView mTxtGoodsPrice;
	private TextView mTxtGoodsOldPrice;
	private TextView mTxtWaveResultInfo;
	private Button mBtnShare;
	private TextView mTvYaoyiyaoShuoming;

	private SoundPool soundPool;
	private Vibrator vibrator;

	private SensorManager mSensorManager;
	private ShakeListener mShakeListener;

	/**
	 * Time of the last accepted shake. It starts at 0, so the first shake that is fast enough
	 * always passes the interval check.
	 */
	private long lastTime;

	/**
	 * The goods from the latest reply. It stays null until a reply carries a non-empty list, and
	 * tapping the image does nothing while it is null.
	 */
	private Goods mGoodsOfwave;
	private TextView titleTv;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yaoyiyao);
		// The pool allows up to 10 streams on the system audio stream. The shake sound is loaded
		// once here and played on each accepted shake.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.shake, 1);
		initView();
		setListener();
	}

	/** 初始化界面 */
	private void initView() {
		// 设置手机感应监听
		mShakeListener = new ShakeListener(this);
		titleTv = (TextView)findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.title_yaoyiyao));
		mYaoyiyaoFor = (RelativeLayout) findViewById(R.id.yaoyiyao_for);
		mYaoyiyaoBack = (RelativeLayout) findViewById(R.id.yaoyiyao_tupian);
		mWaveContent = (RelativeLayout) findViewById(R.id.yaoyiyao_content);
		mWaveResult = (RelativeLayout) findViewById(R.id.yaoyiyao_result);
		mWaveContent.setVisibility(View.VISIBLE);
		mWaveResult.setVisibility(View.GONE);
		mImageGoodsImage = (ImageView) findViewById(R.id.imageView_goodsimage);
		mTxtGoodsName = (TextView) findViewById(R.id.textView_name);
		mTxtGoodsPrice = (TextView) findViewById(R.id.textView_price);
		mTxtGoodsOldPrice = (TextView) findViewById(R.id.textView_old_price);
		// 删除线
		mTxtGoodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mTxtWaveResultInfo = (TextView) findViewById(R.id.textView_yaoyiyao_result_info);
		mBtnShare = (Button) findViewById(R.id.button_fenxiang);
		mTxtWaveResultInfo.setText("");
		mImageGoodsImage.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mYaoyiyaoBack.setVisibility(View.INVISIBLE);
		mYaoyiyaoFor.setVisibility(View.VISIBLE);
		mTvYaoyiyaoShuoming = (TextView) findViewById(R.id.yaoyiyao_shuoming);
		String tips = app.getGlobalConfigData().getShake_tip();
		if(TextUtils.isEmpty(tips)){
			tips = getResources().getString(R.string.yaoyiyao_tips);
		}
		mTvYaoyiyaoShuoming.setText(tips);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mBtnBack = (Button) this.findViewById(R.id.btn_header_left);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setBackgroundResource(R.drawable.top_bar_back_selector);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void initData() {
		// The goods reply goes to handlerForShake as what 0, and the reward reply for the stored
		// uid goes to handlerForJifenbao. Both are sent for every accepted shake.
		DataUtils.getAdvanceGoods(null, "wave", handlerForShake);
		DataUtils.getJifenbao(SharedPreferencesUtils.getSharedPreferences("uid", this), handlerForJifenbao);
	}

	/**
	 * 设置界面监听
	 */
	private void setListener() {

	}

	Handler handlerForShake = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Timeline for a shake at t: at t+500 the back image shows and both requests are sent,
			// and at t+1000 message 1001 restores the front image.
			if (msg.what == 100) {
			mYaoyiyaoBack.setVisibility(View.VISIBLE);
			mYaoyiyaoFor.setVisibility(View.INVISIBLE);
			initData();
			handlerForShake.sendEmptyMessageDelayed(1001, 500);
			}else if(msg.what == 1001){
				mYaoyiyaoBack.setVisibility(View.INVISIBLE);
				mYaoyiyaoFor.setVisibility(View.VISIBLE);
			}else if(0 == msg.what){
				// The result panel replaces the shake panel on every goods reply, even when the
				// list is null or empty. In that case the previous item's fields stay as they
				// were.
				mWaveContent.setVisibility(View.GONE);
				mWaveResult.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				LinkedList<Goods> goodsList = (LinkedList<Goods>) msg.obj;
				if (goodsList != null && goodsList.size() > 0) {
					// Only the first item of the reply is shown and kept for the image tap.
					mGoodsOfwave = goodsList.get(0);
					mTxtGoodsName.setText(mGoodsOfwave.getTitle());
					mTxtGoodsPrice.setText("￥" + mGoodsOfwave.getPrice());
					mTxtGoodsOldPrice.setText("￥" + mGoodsOfwave.getOldprice());
					imageFetcher.loadImage(mGoodsOfwave.getImg210(), mImageGoodsImage,null);
				}
			}else{
				
			}
		}
	};
	
	Handler handlerForJifenbao = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(0 == msg.what){
			Jifenbao jifebao = (Jifenbao) msg.obj;
			// The reward info is written to the result text for every what 0 reply, before
			// deciding how else to show it.
			mTxtWaveResultInfo.setText(jifebao.getInfo());
			// A popup appears only when res is "0". Type "1" opens the bind dialog, and any other
			// type shows a long toast.
			if("0".equals(jifebao.getRes())){
				if("1".equals(jifebao.getType())){
					showDialog(jifebao.getInfo());
				}else{
					Toast.makeText(YaoyiyaoActivity.this, jifebao.getInfo(), Toast.LENGTH_LONG).show();
				}
			}
			}else{
				
			}
		};
	};
	
	private void showDialog(String info){
		// Builds a new dialog only when none is showing, so repeated shakes do not stack dialogs,
		// and none once the screen is closing.
		if(!isFinishing() && (null == dialog || (!dialog.isShowing()))){
		// The negative button opens BindAlipayActivity after dismissing, and the positive button
		// only dismisses.
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
		customBuilder
				.setTitle("提示")
				.setMessage(info)
				.setNegativeButton("去绑定支付宝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						Intent intent = new Intent(YaoyiyaoActivity.this,BindAlipayActivity.class);
						startActivity(intent);
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				});
		 // The dialog is kept in a field so the next call's isShowing check can see it.
		 dialog = customBuilder.create();
		 dialog.show();
		}
	}

	/**
	 * 功能描述：感应手机类
	 */
	public class ShakeListener implements SensorEventListener {
		private SensorManager sensorManager;
		private Sensor sensor;
		private Context context;

		/**
		 * A sensor event less than 70 ms after the last processed one is dropped without updating
		 * the stored axes.
		 */
		private static final int UPTATE_INTERVAL_TIME = 70;
		private long lastUpdateTime;
		private float lastX;
		private float lastY;
		private float lastZ;
		/**
		 * Compared against the scaled speed: at a 100 ms gap, an axis change of magnitude 40 gives
		 * 40 / 100 * 10000 = 4000, which just reaches the threshold.
		 */
		private static final int SPEED_SHRESHOLD = 4000;

		public ShakeListener(Context c) {
			context = c;
			start();
		}

		public void start() {
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager != null) {
				sensor = sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			if (sensor != null) {
				sensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}

		public void stop() {
			sensorManager.unregisterListener(this);
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			long currentUpdateTime = System.currentTimeMillis();
			// lastUpdateTime starts at 0, so the first event has a huge interval and a near-zero
			// speed, and it only seeds the last axis values.
			long timeInterval = currentUpdateTime - lastUpdateTime;
			if (timeInterval < UPTATE_INTERVAL_TIME)
				return;
			lastUpdateTime = currentUpdateTime;

			// 传感器信息
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];

			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;

			lastX = x;
			lastY = y;
			lastZ = z;

			// timeInterval is at least 70 here, so the division never divides by zero. For
			// example, a change of magnitude 5 over 100 ms gives 500, well below 4000.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ)
					/ timeInterval * 10000;

			// 达到速度阀值，发出提示
			if (speed >= SPEED_SHRESHOLD
					&& System.currentTimeMillis() - lastTime >= SHAKE_INTERVAL) {
				lastTime = System.currentTimeMillis();
				// Each accepted shake first returns the screen to the shake panel, hiding any
				// previous result until the new reply arrives.
				mWaveContent.setVisibility(View.VISIBLE);
				mWaveResult.setVisibility(View.GONE);
				mYaoyiyaoBack.setVisibility(View.INVISIBLE);
				mYaoyiyaoFor.setVisibility(View.VISIBLE);
				// 震动
				vibrator.vibrate(200);
				// 播放音频
				soundPool.play(1, 1, 1, 0, 0, 1);
				// The 500 ms delay lets vibration and sound start before the images swap and the
				// requests go out.
				handlerForShake.sendEmptyMessageDelayed(100, 500);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	}

	@Override
	protected void onPause() {
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
		// Unregistering while paused stops shakes from firing requests when the screen is not
		// visible.
		mShakeListener.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShakeListener.start();
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		// Pending 100 and 1001 messages are removed so they do not touch views or send requests
		// after the activity is destroyed.
		handlerForShake.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_fenxiang:
			// The share text is fixed here, unlike the invite screen, and the "yaoyiyao" extra
			// tells the share screen it came from a shake.
			String share = "摇动手机即可赚钱，快来蛮便宜免费摇奖赚钱吧！http://m.shop.example/appload.html";
			Intent intentInvite = new Intent(this,ShareDialogActivity.class);  
			intentInvite.putExtra("share", share);
			intentInvite.putExtra("yaoyiyao", true);
			startActivity(intentInvite);  
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom); 
			break;
		case R.id.imageView_goodsimage:
			// Until a shake has brought goods there is none to open.
			if (mGoodsOfwave == null) {
				break;
			}
			Intent intent = new Intent(this, BuyActivity.class);
			intent.putExtra("title", titleTv.getText().toString());
			// The user's uid is appended directly to the goods mobile URL.
			intent.putExtra("mobileUrl", mGoodsOfwave.getMobileurl()+SharedPreferencesUtils.getSharedPreferences("uid", this));
			// The goods' Ispg value is passed under PRICE_HINT_TAG for BuyActivity to read.
			intent.putExtra(Constants.PRICE_HINT_TAG, mGoodsOfwave.getIspg());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
