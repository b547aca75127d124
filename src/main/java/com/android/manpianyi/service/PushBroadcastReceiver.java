/*
 * Starts PushService from two system broadcasts and can also show a push message itself. The
 * unlock branch builds today's local date as year-month-day with zero padding and compares it with
 * the "tuisongDate" preference. handlerMsg, on a what-0 message carrying an MSG, stores that
 * message's date under "tuisongDate" and shows a notification only when the title differs from the
 * one saved under the message id, and showNotification routes the tap by the message flag.
 */
package com.android.manpianyi.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.manpianyi.activity.AdvertisementActivity;
import com.android.manpianyi.activity.MainActivity;
import com.android.manpianyi.activity.MyJiFenBackActivity;
import com.android.manpianyi.model.MSG;
import com.android.manpianyi.utils.OtherUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * On boot, starts PushService. On unlock, starts it too when no push was fetched yet today.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// 开启Service
			Intent serviceIntent = new Intent(context, PushService.class);
			context.startService(serviceIntent);

		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			this.mContext = context;
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			Date date = new Date();
			Calendar currTime = Calendar.getInstance(TimeZone.getDefault());

			// Calendar.MONTH counts from 0, hence the +1; month 3 and day 5 become "03" and "05",
			// and the string must match the stored date text exactly, because equals compares
			// characters, not dates.
			String year = String.valueOf(currTime.get(Calendar.YEAR));
			String month = String.valueOf(currTime.get(Calendar.MONTH) + 1);
			String day = String.valueOf(currTime.get(Calendar.DATE));
			if (month.length() == 1) {
				month = "0" + month;
			}
			if (day.length() == 1) {
				day = "0" + day;
			}
			String currDate = String.format("%s-%s-%s", year, month, day);

			// Needs network, no push yet today, and a local hour of 9 or later; then PushService
			// asks for the day's message.
			if (OtherUtils.isNetworkAvailable(context)
					&& !SharedPreferencesUtils.getSharedPreferences("tuisongDate",
							context).equals(currDate)
					&& date.getHours() >= 9) {

				if (date.getHours() >= 9) {
					context.startService(new Intent(context, PushService.class));
				}

			}

		}

	}

	/**
	 * handleMessage reads mContext, which is assigned in the unlock branch of onReceive.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handlerMsg = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				MSG m = (MSG) msg.obj;

				// An empty date leaves the stored day unchanged, so a later unlock the same day
				// can start the service again.
				if (!TextUtils.isEmpty(m.getDate())) {
					SharedPreferencesUtils.setSharedPreferences("tuisongDate",
							m.getDate(), mContext);
				}

				// The preference key is the message id and the value its title: the same id and
				// title show once, while a new title under that id shows again.
				if (!SharedPreferencesUtils.getSharedPreferences(m.getId(),
						mContext).equals(m.getTitle())) {

					NotificationManager nMgr = (NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Clearing id 0 and then notifying with id 0 puts the new push notification in
					// place of the previous one.
					nMgr.cancel(0);
					showNotification("省钱宝", m.getTitle(), m.getMsg(),
							m.getFlag(), m.getVersion(), m.getUrl());
					// Recorded only after the notification is posted; if posting throws, the id is
					// not marked and the message can show again.
					SharedPreferencesUtils.setSharedPreferences(m.getId(),
							m.getTitle(), mContext);

				}

			}

		};
	};

	private void showNotification(String tickerText, String title,
			String content, String flag, String version, String url) {

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon,
				tickerText, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 表示如果通知已经被点击了，在通知栏里删除这个通知
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		AudioManager audio = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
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
		// Flags other than "1" to "4" leave this null, so the notification is posted without a tap
		// action.
		PendingIntent contentIntent = null;
		if ("1".equals(flag)) {
			Intent notificationIntent = new Intent(mContext,
					MainActivity.class);
			contentIntent = PendingIntent.getActivity(mContext, 0,
					notificationIntent, 0);
		} else if ("2".equals(flag)) {
			Intent notificationIntent = new Intent(mContext,
					AdvertisementActivity.class);
			notificationIntent.putExtra("flag", "tuisong");
			contentIntent = PendingIntent.getActivity(mContext, 0,
					notificationIntent, 0);
		} else if ("3".equals(flag)) {
			Intent notificationIntent = new Intent(mContext, MainActivity.class);
			notificationIntent.putExtra("flag", "shengji");
			notificationIntent.putExtra("msg", content);
			notificationIntent.putExtra("url", url);
			contentIntent = PendingIntent.getActivity(mContext, 0,
					notificationIntent, 0);
		} else if ("4".equals(flag)) {
			Intent notificationIntent = new Intent(mContext,
					MyJiFenBackActivity.class);
			contentIntent = PendingIntent.getActivity(mContext, 0,
					notificationIntent, 0);
		}

		notification.setLatestEventInfo(mContext, title, content,
				contentIntent);
		notificationManager.notify(0, notification);
	}

}
