/*
 * Started service that, while the "istuisong" preference is "1", posts two checks to main-thread
 * handlers on every start: a points push for users with a stored uid, and a general push skipped
 * once "tuisongDate" equals today. Both call DataUtils.tuisong1 with the device id, stored uid,
 * version name, a type code ("4" or "1") and handlerMsg, whose what-0 case expects an MSG in obj.
 * handlerMsg records the day for non-type-4 messages, shows each id and title pair once and routes
 * the tap by flag; onDestroy starts the service again.
 */
package com.android.manpianyi.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.manpianyi.activity.AdvertisementActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.activity.MyJiFenBackActivity;
import com.android.manpianyi.model.MSG;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PushService extends Service {

	private TelephonyManager tm;

	private static final int PERIODA = 60 * 1000 * 5;
	private static final int PERIODB = 60 * 1000 * 20;
	private static final int DELAYA = 60 * 1000 * 5;
	private static final int DELAYB = 60 * 1000 * 2;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before any onStartCommand, so tm is ready when the handlers call
		// getDeviceId.
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 每次启动（打开应用、开机、解锁）查询一次推送，推送开关关闭时不查询
		if ("1".equals(SharedPreferencesUtils.getSharedPreferences("istuisong", this))) {
			// Empty messages with what 1 and 2; each handler acts only on its own value and
			// ignores others.
			handlerForPointsPush.sendEmptyMessage(1);
			handlerForDailyPush.sendEmptyMessage(2);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 关闭
	 */
	public void onDestroy() {
		super.onDestroy();
		// 启动自己
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		startService(intent);
	}

	@SuppressLint("HandlerLeak")
	final Handler handlerMsg = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				MSG m = (MSG) msg.obj;
				// Type-4 messages leave tuisongDate alone, so the points push never marks the
				// daily push done for the day.
				if (!"4".equals(m.getFlag())) {
					if (!TextUtils.isEmpty(m.getDate())) {
						SharedPreferencesUtils.setSharedPreferences("tuisongDate",
								m.getDate(), PushService.this);
					}

				}

				// Keyed by message id with its title as value: a repeat of the same pair is
				// skipped, while a new title for the same id shows again.
				if (!SharedPreferencesUtils.getSharedPreferences(m.getId(),
						PushService.this).equals(m.getTitle())) {
					NotificationManager nMgr = (NotificationManager) PushService.this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					nMgr.cancel(0);
					showNotification("省钱宝", m.getTitle(), m.getMsg(),
							m.getFlag(), m.getVersion(), m.getUrl());
					SharedPreferencesUtils.setSharedPreferences(m.getId(),
							m.getTitle(), PushService.this);
				}

			}

		};
	};

	@SuppressLint("HandlerLeak")
	final Handler handlerForPointsPush = new Handler() {
		public void handleMessage(android.os.Message msg) {

			Date date = new Date();
			switch (msg.what) {
			case 1:
				if (OtherUtils.isNetworkAvailable(PushService.this)) {

					// Only a user with a non-empty stored uid gets this request.
					if (!TextUtils.isEmpty(SharedPreferencesUtils
							.getSharedPreferences("uid", PushService.this))) {
						// Hours 9 through 21 pass: at 21:59 the request goes out, at 22:00 it does
						// not.
						if (date.getHours() >= 9 && date.getHours() < 22) {
							DataUtils.tuisong1(PushService.this,
									tm.getDeviceId(), SharedPreferencesUtils
											.getSharedPreferences("uid",
													PushService.this), OtherUtils
											.getVersionName(PushService.this),"4", handlerMsg);
						}
					}
				}
				break;
			}
			super.handleMessage(msg);

		};
	};

	@SuppressLint("HandlerLeak")
	final Handler handlerForDailyPush = new Handler() {
		public void handleMessage(android.os.Message msg) {

			Date date = new Date();
			Calendar currTime = Calendar.getInstance(TimeZone.getDefault());

			String year = String.valueOf(currTime.get(Calendar.YEAR));
			// Calendar.MONTH starts at 0, hence the +1; month 3 becomes "03" so the result can
			// match the stored date text under equals.
			String month = String.valueOf(currTime.get(Calendar.MONTH) + 1);
			String day = String.valueOf(currTime.get(Calendar.DATE));
			if (month.length() == 1) {
				month = "0" + month;
			}
			if (day.length() == 1) {
				day = "0" + day;
			}
			String currDate = String.format("%s-%s-%s", year, month, day);
			switch (msg.what) {
			case 2:
				if (OtherUtils.isNetworkAvailable(PushService.this)) {

					// Once a non-type-4 message carrying today's date has been stored, later
					// starts that day skip this request.
					if (!SharedPreferencesUtils.getSharedPreferences("tuisongDate",
							PushService.this).equals(currDate)) {

						if (date.getHours() >= 9 && date.getHours() < 22) {
							// No uid check here, unlike the points push, so whatever uid is
							// stored, possibly none, is sent.
							DataUtils.tuisong1(PushService.this,
									tm.getDeviceId(), SharedPreferencesUtils
											.getSharedPreferences("uid",
													PushService.this), OtherUtils
											.getVersionName(PushService.this),
									"1", handlerMsg);

						}

					}

				}

				break;
			}
			super.handleMessage(msg);

		};
	};

	private void showNotification(String tickerText, String title,
			String content, String flag, String version, String url) {

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon,tickerText, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 表示如果通知已经被点击了，在通知栏里删除这个通知
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int systemVolume = audio
				.getStreamVolume(AudioManager.STREAM_SYSTEM);
		if (systemVolume == 0) {
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.vibrate = new long[] { 100, 250 };

		} else {
			notification.defaults = Notification.DEFAULT_LIGHTS
					| Notification.DEFAULT_SOUND;
		}
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒
		// Any flag outside "1" to "4" keeps this null and the posted notification then has nothing
		// to open.
		PendingIntent contentIntent = null;
		// Flags "1" and "3" both target MainActivity with request code 0 and FLAG_UPDATE_CURRENT,
		// so they share one PendingIntent whose extras the latest call replaces.
		if ("1".equals(flag)) {
			Intent notificationIntent = new Intent(this, MainActivity.class);
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if ("2".equals(flag)) {
			Intent notificationIntent = new Intent(this,
					AdvertisementActivity.class);
			notificationIntent.putExtra("flag", "tuisong");
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
		} else if ("3".equals(flag)) {
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.putExtra("flag", "shengji");
			notificationIntent.putExtra("msg", content);
			notificationIntent.putExtra("url", url);
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if ("4".equals(flag)) {
			Intent notificationIntent = new Intent(this,
					MyJiFenBackActivity.class);
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
		}
		notification.setLatestEventInfo(this, title, content,
				contentIntent);
		// Id 0 matches the cancel in handlerMsg, so each new push replaces the one before.
		notificationManager.notify(0, notification);
	}

}
