/*
 * Hosts the app's main screen as a five-tab host whose bottom radio group picks the tab, and it
 * also reacts to tab-switch broadcasts, checks for upgrades and may show a timed ad overlay.
 * onCreate sets up push, image cache and the upgrade path, then registers the broadcast receiver
 * and calls initialView, which must run before the first setCurrentTab because it builds mTabHost.
 * Radio buttons and broadcasts both end in setCurrentTab, so the radio group stays the single
 * switch point. mHandlerForShengJi receives the upgrade check result, and the timer-driven handler
 * hides the overlay; onStop persists the remind list.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.second.DengJiPaiHangActivity;
import com.android.manpianyi.activity.second.JiukaijiuActivity;
import com.android.manpianyi.activity.second.PersonaCenterActivity;
import com.android.manpianyi.activity.second.PinpaituanActivity;
import com.android.manpianyi.activity.second.ShouYeSecondActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.ActivityZT;
import com.android.manpianyi.model.MSG;
import com.android.manpianyi.model.ZTInfo;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Radio button N selects tab index N, and the tab specs "1" to "5" sit at indices 0 to 4 in the
 * order initialView adds them.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup mRadioGroup;

	private TabHost mTabHost;
	RadioButton mRadioBtn;
	private LocalActivityManager mLocalActivityManager;
	private int width;
	private  int height;

	private UpdateManager updateManager;

	private RelativeLayout adShowRl;
	private ImageView adShowIv;
	private Button adShowBt;
	private ImageFetcher imageFetcher;

	private ActivityZT activityZT;
	
	/**
	 * Set to true once the user taps the overlay's image or button, so the delayed auto-hide
	 * leaves the chosen tab alone.
	 */
	private boolean isIn=false;

	/**
	 * Filled either from the launch intent or from a newer server version, then read by the
	 * dialog's update button.
	 */
	private String updateUrl;
	
	private long backTime = 0;

	@Override                                                 
	protected void onStop() {
		// Each stop serializes the application's remind list into the "remind" shared preference,
		// so changes made on any tab are saved even if the process is killed later.
		Log.i("", "mainActivity onStop  start save remind data");
		ManPianYiApplication app = ((ManPianYiApplication) getApplication());
		String dataStr = DataUtils.saveRemindData(app.getSrcRemindList());
		SharedPreferencesUtils.setSharedPreferences("remind", dataStr, this);
		super.onStop();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForShengJi = new Handler() {
		// Message 0 carries a MSG result; message 2 shows the network error toast, and any other
		// code is ignored.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				MSG latest = (MSG) msg.obj;
				// Both version strings are turned into integers by OtherUtils.loadClientVersion;
				// only a strictly greater server value records the download URL, so equal versions
				// change nothing.
				int versionCorrect = OtherUtils.loadClientVersion(latest.getVersion());
				if (versionCorrect > OtherUtils.loadClientVersion(OtherUtils
						.getVersionName(MainActivity.this))) {
					updateUrl = latest.getUrl();
				}
			} else if (2 == msg.what) {
				Toast.makeText(MainActivity.this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		// Allows the update check on any network type, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
	    UmengUpdateAgent.update(this);

			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();

	
		String device_token = UmengRegistrar.getRegistrationId(this);		
		Log.e("MainActivity", "设备号--------------"+device_token );

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");

		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		backTime=0;
		// When launched with flag "shengji" the URL and message already come in the intent, so the
		// dialog shows at once and no server check is made.
		if(("shengji").equals(getIntent().getStringExtra("flag"))){
			updateUrl=getIntent().getStringExtra("url");
			showUpgradeDialog(getIntent().getStringExtra("msg"));
		}else{
			DataUtils.shengji(mHandlerForShengJi);	
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// The bar height is one fifth of the screen width: a 720-pixel-wide screen gives 144, and
		// initialView sets the radio group to 134 after subtracting 10.
		height=width/5;

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.BROAD_JIUKUAIJIU);
		filter.addAction(Constants.BROAD_PINPAITUAN);
		filter.addAction(Constants.BROAD_PERSONAL_CENTER);
		filter.addAction(Constants.BROAD_SHOUYE);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerReceiver(mResReceiver, filter);
		initialView();
		mTabHost.setCurrentTab(0);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
        MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {

		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mResReceiver);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only by the 4000 ms timer, which is scheduled only when the overlay views were
			// looked up, so adShowRl is non-null here.
			case 1:
				if(!isIn){
					adShowRl.setVisibility(View.GONE);
					mTabHost.setCurrentTab(0);
					mRadioBtn.setChecked(true);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	//init UI
	private void initialView() {

		mTabHost = getTabHost();
		// The second argument false is the single-activity flag of LocalActivityManager.
		mLocalActivityManager = new LocalActivityManager(this, false);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.main_radio);
		FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) mRadioGroup.getLayoutParams());
		lp.height = height - 10;
		mRadioGroup.setLayoutParams(lp);
		mRadioGroup.setOnCheckedChangeListener(this);
		mRadioBtn = (RadioButton) findViewById(R.id.radio_button0);
		mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator("").setContent(
				new Intent(MainActivity.this, ShouYeSecondActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator("").setContent(
				new Intent(MainActivity.this, JiukaijiuActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator("").setContent(
				new Intent(MainActivity.this, PinpaituanActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("4").setIndicator("").setContent(
				new Intent(MainActivity.this, DengJiPaiHangActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("5").setIndicator("").setContent(
				new Intent(MainActivity.this, PersonaCenterActivity.class)));

		// For tabs "1" and "5", and for "6" when activityZT is set, the listener runs
		// dispatchPause, passing whether this activity is finishing, then dispatchResume on
		// mLocalActivityManager.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (activityZT != null && tabId.equals("6")) {
					mLocalActivityManager.dispatchPause(isFinishing());
					mLocalActivityManager.dispatchResume();
				}
				if(tabId.equals("5")){
					mLocalActivityManager.dispatchPause(isFinishing());
					mLocalActivityManager.dispatchResume();
				}
				if(tabId.equals("1")){
					mLocalActivityManager.dispatchPause(isFinishing());
					mLocalActivityManager.dispatchResume();
				}
			}
		});
		// The overlay is wired up only when activityZT is non-null and the launch intent sets
		// "isBitmap" to "1"; otherwise its views stay null.
		if (activityZT != null&&"1".equals(getIntent().getStringExtra("isBitmap"))) {
			adShowRl = (RelativeLayout)findViewById(R.id.rl_ad_img);
			adShowIv = (ImageView)findViewById(R.id.iv_ad_img);
			adShowBt = (Button)findViewById(R.id.bt_ad_img);
			adShowBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both taps set isIn before hiding the overlay, so the pending timer message
					// does nothing.
					isIn=true;
					adShowRl.setVisibility(View.GONE);
					mTabHost.setCurrentTab(0);
					mRadioBtn.setChecked(true);
				}
			});
			adShowIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isIn=true;
					adShowRl.setVisibility(View.GONE);
					mTabHost.setCurrentTab(5);
					mRadioBtn.setChecked(false);

				}
			});

			LinkedList<ZTInfo> ztinfoList = activityZT.getZtinfoList();

			if(ztinfoList!= null &&ztinfoList.size()>0){
				ZTInfo ztinfo=ztinfoList.get(0);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The image is chosen by screen width: 720 or more loads img3, 480 to 719 loads
				// img2 (for example 600), 321 to 479 loads img, and 320 or less loads nothing.
				if(dm.widthPixels >= 720){
					imageFetcher.loadImage(ztinfo.getImg3(), adShowIv, null);
				}else if(dm.widthPixels >= 480){
					imageFetcher.loadImage(ztinfo.getImg2(), adShowIv, null);
				}else if(dm.widthPixels > 320){
					imageFetcher.loadImage(ztinfo.getImg(), adShowIv, null);
				}
			}
		}

		// hide the ad overlay after a delay unless the user already dismissed it
		if (activityZT != null&&"1".equals(getIntent().getStringExtra("isBitmap"))) {
			// The TimerTask runs on a background thread, so it only posts message 1 and the
			// handler changes views on the main thread.
			TimerTask task = new TimerTask(){
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);  
				}
			};

			// A daemon timer, so it never keeps the process alive by itself.
			Timer timer = new Timer(true);
			timer.schedule(task, 4000);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTab(0);
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTab(1);
			break;
		case R.id.radio_button2:
			mTabHost.setCurrentTab(2);
			break;
		case R.id.radio_button3:
			mTabHost.setCurrentTab(3);
			break;
		case R.id.radio_button4:
			mTabHost.setCurrentTab(4);
			break;
		}
	}


	/**
	 * The positive button dismisses the dialog and hands updateUrl to a new UpdateManager to
	 * download; the negative button only dismisses it.
	 */
	private void showUpgradeDialog(String msg) {
		MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
		customBuilder
		.setTitle("蛮便宜有新版本可升级")
		.setMessage(msg)
		.setNegativeButton("以后再说",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("立即更新",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				updateManager = new UpdateManager(MainActivity.this);

				updateManager.showDownloadDialog(updateUrl);

			}
		});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}
	private BroadcastReceiver mResReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored so getAction cannot throw.
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			Log.i("", "mResReceiver action  = " + action);
			if (Constants.BROAD_PINPAITUAN.equals(action)) {
				mRadioGroup.check(R.id.radio_button2);
			} else if (Constants.BROAD_JIUKUAIJIU.equals(action)) {
				mRadioGroup.check(R.id.radio_button1);
			} else if (!Constants.BROAD_PERSONAL_CENTER.equals(action) && Constants.BROAD_SHOUYE.equals(action)) {
				mRadioGroup.check(R.id.radio_button0);
			}
		}
	};


}
