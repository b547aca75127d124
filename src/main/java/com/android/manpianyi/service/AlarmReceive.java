/*
 * Turns a scheduled broadcast into a status-bar reminder whose text says a chosen item is about to
 * go on sale, with the intent's "name" extra as the body text. onReceive stores the context and
 * clears notification 0; showNotification then posts one that clears itself when tapped, uses
 * lights and either sound or vibration depending on system volume, and opens MainActivity.
 */
package com.android.manpianyi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.Log;

import com.android.manpianyi.activity.MainActivity;
import com.android.tejiaaili.R;

public class AlarmReceive extends BroadcastReceiver {

	private Context mContext;


	@Override
	public void onReceive(Context context, Intent intent) {
		// showNotification reads mContext, so it must be assigned before that call.
		this.mContext = context;
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// notify below also uses id 0, so a new reminder replaces the old one instead of stacking.
		notificationManager.cancel(0);

		// Null if the sender left out the extra; it is still passed through as the content text.
		String title = intent.getStringExtra("name");
		showNotification("省钱宝", "省钱宝提醒：您设置的商品即将开卖", title);

		Log.i("", "~~~~~~~~~~~~~~~~~~~~~~~~~~receivie  title = " + title);
	}

	/**
	 * 广播通知
	 * 
	 */
	private void showNotification(String tickerText, String title,
			String content) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon,tickerText, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 表示如果通知已经被点击了，在通知栏里删除这个通知
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		AudioManager audio = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// At system stream volume 0 the notification vibrates instead of playing sound.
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
		Intent notificationIntent = new Intent(mContext, MainActivity.class);
		 
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(mContext, title, content,
				contentIntent);
		notificationManager.notify(0, notification);
	}

}
