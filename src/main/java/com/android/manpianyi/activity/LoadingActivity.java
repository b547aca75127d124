/*
 * Shows a loading screen, starts PushService and requests the global config in onCreate, then lets
 * the handler replies decide where to go next. mHandlerForGlobal stores the config on the
 * application and then calls startMainActivity, which waits two seconds on a background thread
 * before opening either IntroduceActivity or MainActivity and finishing. mHandlerForZT takes a
 * topic object, asks imageFetcher for a width-matched image that comes back through bitmapHandler,
 * and after two seconds opens MainActivity with the topic attached. imageFetcher is created in
 * onCreate and must exist before mHandlerForZT handles a message.
 */
package com.android.manpianyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.second.IntroduceActivity;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.ActivityZT;
import com.android.manpianyi.model.ZTInfo;
import com.android.manpianyi.model.second.ConfigData;
import com.android.manpianyi.service.PushService;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class LoadingActivity extends Activity {
	/**
	 * Compared with the stored "introduce_flag" preference; any other stored value, including
	 * none, counts as the introduction not yet shown.
	 */
	private static final String INTRODUCE_NO="no";
	private static final String INTRODUCE_YES="yes";
	private ImageFetcher imageFetcher;
	private Bitmap bitmap;
	/**
	 * Kept across messages: a mHandlerForZT message whose what is not 0 reuses whatever topic an
	 * earlier message stored.
	 */
	private ActivityZT activityZT;




	@SuppressLint("HandlerLeak")
     final Handler bitmapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Holds the Bitmap delivered to bitmapHandler; the cast fails if msg.obj is some other
			// type.
			bitmap = (Bitmap) msg.obj;
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
     private Handler mHandlerForZT = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				activityZT = (ActivityZT) msg.obj;
			}
			LinkedList<ZTInfo> ztinfoList = null;
			if (activityZT != null) {
				ztinfoList = activityZT.getZtinfoList();
			}
			// Only the first topic in the list is used, and nothing loads when the list is null or
			// empty.
			if (ztinfoList != null && ztinfoList.size() > 0) {
				ZTInfo ztinfo = ztinfoList.get(0);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Picks the image by screen width: 800 px gets img3, 600 px gets img2, 400 px gets
				// img, and 320 px or narrower loads no image at all.
				if (dm.widthPixels >= 720) {
					// The new ImageView is attached to no layout; bitmapHandler is passed along
					// with it.
					imageFetcher.loadImage(ztinfo.getImg3(), new ImageView(LoadingActivity.this), bitmapHandler);
				} else if (dm.widthPixels >= 480) {
					imageFetcher.loadImage(ztinfo.getImg2(), new ImageView(LoadingActivity.this), bitmapHandler);
				} else if (dm.widthPixels > 320) {
					imageFetcher.loadImage(ztinfo.getImg(), new ImageView(LoadingActivity.this), bitmapHandler);
				}
			}
			// The two-second wait runs on a new thread so the main thread is not blocked;
			// startActivity and finish are then called from that thread.
			new Thread() {
				@Override
				public void run() {

					try {
						Thread.sleep(2000);
						Intent intent=new Intent(LoadingActivity.this, MainActivity.class);
						// The topic is attached as a Serializable extra only when one was
						// received; otherwise MainActivity starts without it.
						if (activityZT != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("ActivityZT", activityZT);
							intent.putExtras(bundle);
						}

						startActivity(intent);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}.start();
		};
	};

	Handler mHandlerForGlobal=new Handler()
	{
		public void handleMessage(Message msg)
		{
			// A missing or failed config (what not 0, or a null obj) leaves the application's
			// config unset, but startMainActivity still runs.
			if(msg.what==0&&msg.obj!=null)
			{
				ManPianYiApplication app=(ManPianYiApplication)getApplication();
				app.setGlobalConfigData((ConfigData)msg.obj);
			}
			startMainActivity();
		}
	};

	private void startMainActivity() {

		new Thread() {
			@Override
			public void run() {

				try {
					Thread.sleep(2000);
					Intent intent=null;
					// Example: on first launch the preference is absent, so the test fails to
					// equal "no", the flag is written as "no" and IntroduceActivity opens; later
					// launches go straight to MainActivity.
					String intro = SharedPreferencesUtils.getSharedPreferences("introduce_flag", LoadingActivity.this);
					if (!INTRODUCE_NO.equals(intro)){
						intent=new Intent(LoadingActivity.this, IntroduceActivity.class);
						SharedPreferencesUtils.setSharedPreferences("introduce_flag", INTRODUCE_NO, LoadingActivity.this);
					}
					else{
						intent=new Intent(LoadingActivity.this, MainActivity.class);
					}
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);


		// The image cache may use a quarter of the available memory.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");

		cacheParams.setMemCacheSizePercent(0.25f); 
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		startService(intent);

		// Nothing else happens until the config reply reaches mHandlerForGlobal, which drives
		// navigation.
		DataUtils.getGlobalConfig(mHandlerForGlobal);

	}

	@Override
	protected void onResume() {
		// These analytics calls are paired with the matching ones in onPause.
		MobileProbe.onResume(this, null);
		MobclickAgent.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		MobileProbe.onPause(this, null);
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
