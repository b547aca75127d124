/*
 * Process-wide state shared by the app's screens. onCreate loads the reminder list from shared
 * preferences, writes a default push setting, sets up ShareSDK and, when a uid is stored, asks the
 * server for favorites. The server's answer arrives through handlerForFavorite, and the global
 * config arrives through mHandlerForGlobal. Both handlers are created with the no-argument Handler
 * constructor during construction, which runs on the main thread, so they deliver messages there.
 * The getters return the live lists, so callers and the add, remove and handler methods all work
 * on the same instances. setAlarm and canceAlarm pair up through the request code stored on each
 * Goods.
 */
package com.android.manpianyi.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.second.ConfigData;
import com.android.manpianyi.service.AlarmReceive;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;

public class ManPianYiApplication extends Application
{
	private final String TAG = "ManPianYiApplication";
	/**
	 * Static counter used as the PendingIntent request code; it starts at 0 in every new process
	 * and grows by one per scheduled alarm.
	 */
	private static int ALARM_COUNT = 0;// 设置闹钟累加计数器

	/**
	 * Starts as an empty ConfigData so callers never get null before the server config arrives.
	 */
	private ConfigData mGlobalConfigData = new ConfigData();// 全局的配置信息

	private PushAgent mPushAgent;

	private ArrayList<Goods> srcRemindList = new ArrayList<Goods>();
	private ArrayList<Goods> srcFavoriteList = new ArrayList<Goods>();

	/**
	 * Parses minute-precision times such as "10:00" after the date part; a string in any other
	 * layout throws ParseException.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 时间转化成毫秒
	private AlarmManager am;// 设置闹钟用到的（开启）（关闭）

	/**
	 * Held only in memory, so it is false again after every process start.
	 */
	private boolean isHaveGetScore = false;// 是否已经签到

	@Override
	public void onCreate()
	{
		super.onCreate();

		am = (AlarmManager) getSystemService(ALARM_SERVICE);// 设置闹钟用到的（开启）（关闭）

		// 1 read remind data from sharepreference
		String str = SharedPreferencesUtils.getSharedPreferences("remind", this);
		Log.i(TAG, " read from sharepreference str = " + str);

		// readRemindData may return null, for example when nothing is stored yet; the guard leaves
		// the list empty in that case.
		ArrayList<Goods> srcList = DataUtils.readRemindData(str);
		if (srcList != null)
		{
			srcRemindList.addAll(srcList);
		}

		String isTuiSon = SharedPreferencesUtils.getSharedPreferences("istuisong", ManPianYiApplication.this);
		// The default "1" is written only when no value exists, so a value saved earlier survives
		// restarts.
		if (TextUtils.isEmpty(isTuiSon))
		{
			SharedPreferencesUtils.setSharedPreferences("istuisong", "1", this);
		}

		// 初始化sharesdk
		ShareSDK.initSDK(this);
		// Timeouts are in milliseconds: 5 s to connect and 10 s to read.
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);

		// 从服务器获取 收藏列表
		initFavorite();
	}

	/**
	 * Makes a request only when a uid is stored; the result is applied later by
	 * handlerForFavorite, not by the time this returns.
	 */
	private void initFavorite()
	{
		// 从服务器获取 收藏列表
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", ManPianYiApplication.this);
		if (!TextUtils.isEmpty(uid))
		{
			DataUtils.doFavoriteGoods(Constants.FAVORITE_BROWER, uid, null, handlerForFavorite);
		}
	}

	public ArrayList<Goods> getSrcFavoriteList()
	{
		return srcFavoriteList;
	}

	public void setSrcFavoriteList(ArrayList<Goods> srcFavoriteList)
	{
		this.srcFavoriteList = srcFavoriteList;
	}

	/**
	 * Scans by id with equals, so a goods whose id string is already in the list is ignored and
	 * the list holds each id once.
	 */
	public void addFavorite(Goods aGood)
	{
		Log.i(TAG, "before add  size = " + srcFavoriteList.size());
		int length = srcFavoriteList.size();
		for (int i = 0; i < length; i++)
		{
			if (aGood.getId().equals(srcFavoriteList.get(i).getId()))
			{
				Log.i(TAG, " goods :" + aGood.getTitle() + "   was favorite");
				return;
			}
		}
		Log.i(TAG, "add success");
		srcFavoriteList.add(aGood);
		Log.i(TAG, "after add  size = " + srcFavoriteList.size());
	}

	/**
	 * Removes only the first matching entry. The break matters because length was cached before
	 * the loop and removal shifts later indices down.
	 */
	public void removeFavorite(Goods aGoods)
	{
		Log.i(TAG, "before remove  size = " + srcFavoriteList.size());
		Log.i(TAG, "before add  size = " + srcFavoriteList.size());
		int length = srcFavoriteList.size();
		for (int i = 0; i < length; i++)
		{
			if (aGoods.getId().equals(srcFavoriteList.get(i).getId()))
			{
				Log.i(TAG, " goods :" + aGoods.getTitle() + "   was favorite");
				srcFavoriteList.remove(i);
				Log.i(TAG, "add success");
				break;
			}
		}
		Log.i(TAG, "after remove  size = " + srcFavoriteList.size());
	}

	public boolean isHaveGetScore()
	{
		return isHaveGetScore;
	}

	public void setHaveGetScore(boolean isHaveGetScore)
	{
		this.isHaveGetScore = isHaveGetScore;
	}

	@Override
	public void onTerminate()
	{
		Log.i(TAG, " application is teminate...");

		super.onTerminate();

	}

	public ConfigData getGlobalConfigData()
	{
		return mGlobalConfigData;
	}

	public void setGlobalConfigData(ConfigData mGlobalConfigData)
	{
		this.mGlobalConfigData = mGlobalConfigData;
	}

	/**
	 * For message 0 with a ConfigData object, it replaces the global config and saves each invite
	 * field that is non-empty; empty fields leave the earlier saved value in place.
	 */
	public Handler mHandlerForGlobal = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				if (msg.obj != null)
				{
					mGlobalConfigData = (ConfigData) msg.obj;

					if (!TextUtils.isEmpty(mGlobalConfigData.getInvite_content()))
					{
						SharedPreferencesUtils.setSharedPreferences("invite_content",
								mGlobalConfigData.getInvite_content(), ManPianYiApplication.this);
					}
					if (!TextUtils.isEmpty(mGlobalConfigData.getInvite_tip()))
					{
						SharedPreferencesUtils.setSharedPreferences("invitecode_hint", mGlobalConfigData.getInvite_tip(), ManPianYiApplication.this);
					}
					if (!TextUtils.isEmpty(mGlobalConfigData.getInvite_url()))
					{
						SharedPreferencesUtils.setSharedPreferences("invitecode_url", mGlobalConfigData.getInvite_url(), ManPianYiApplication.this);
					}

					Log.i(TAG, "application set global data   " + mGlobalConfigData.getChongzhi_url());

				}
				break;
			}
		};
	};

	/**
	 * For message 0, the list is replaced in place with clear and addAll, so references already
	 * handed out by getSrcFavoriteList see the new contents; a null object keeps the old list.
	 */
	public Handler handlerForFavorite = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				LinkedList<Goods> favoriteList = null;

				// The object is cast to LinkedList, so the sender must post that type or a
				// ClassCastException follows.
				if ((favoriteList = (LinkedList<Goods>) msg.obj) != null)
				{
					srcFavoriteList.clear();
					srcFavoriteList.addAll(favoriteList);
				}
				break;
			}
		};
	};

	/**
	 * Same id check as addFavorite, but for reminders; the list changes only in memory and nothing
	 * here writes it back to preferences.
	 */
	public void addRemind(Goods aGood)
	{
		int length = srcRemindList.size();
		for (int i = 0; i < length; i++)
		{
			{
				if (aGood.getId().equals(srcRemindList.get(i).getId()))
				{
					Log.i(TAG, " goods :" + aGood.getTitle() + "   was favorite");
					return;
				}
			}
		}
		srcRemindList.add(aGood);
	}

	/**
	 * Removes the first reminder with a matching id and stops, since the cached length no longer
	 * holds after removal.
	 */
	public void delRemind(Goods aGood)
	{
		int length = srcRemindList.size();
		for (int i = 0; i < length; i++)
		{
			{
				if (aGood.getId().equals(srcRemindList.get(i).getId()))
				{
					Log.i(TAG, " goods :" + aGood.getTitle() + "  remove rimind");
					srcRemindList.remove(i);
					break;
				}
			}
		}
	}

	public ArrayList<Goods> getSrcRemindList()
	{
		return srcRemindList;
	}

	/**
	 * Replaces the reference, so lists handed out earlier no longer reflect later changes.
	 */
	public void setSrcRemindList(ArrayList<Goods> mList)
	{
		this.srcRemindList = mList;
	}

	/**
	 * 设置clock
	 */
	public void setAlarm(Goods aGoods)
	{
		// 获取提醒时间，提前5分钟
		long millsecond = 0;
		// kqtime takes priority when non-empty, otherwise starttime is used; 5 × 60000 = 300000 ms
		// is subtracted, so a time of 10:00 fires at 9:55.
		try
		{
			if (!TextUtils.isEmpty(aGoods.getKqtime()))
			{
				// 开卡时间 需要提前5分钟
				millsecond = sdf.parse(aGoods.getKqtime()).getTime() - 60000 * 5;
				Log.i(TAG, "remind  kqtime = " + millsecond);
			} else
			{
				// 开始时间
				millsecond = sdf.parse(aGoods.getStarttime()).getTime() - 60000 * 5;// 提前5分钟提醒
				Log.i(TAG, "remind  starttime = " + millsecond);
			}
		} catch (ParseException e)
		{
			// When parsing fails no alarm is set, rather than one at time 0 that fires at once.
			e.printStackTrace();
			return;
		}

		Log.i(TAG, "start set alarm");

		// 设置闹钟
		Intent intent = new Intent(this, AlarmReceive.class);
		// The goods' mobile URL is the intent data; canceAlarm sets the same data so that its
		// PendingIntent matches this one.
		intent.setData(Uri.parse(aGoods.getMobileurl()));
		intent.putExtra("name", aGoods.getTitle());
		intent.setClass(this, AlarmReceive.class);

		// Stores the request code on the goods so that canceAlarm can rebuild a matching
		// PendingIntent later.
		aGoods.setAlarmRequest(ALARM_COUNT);

		// The request code differs per alarm, so alarms for different goods don't overwrite each
		// other.
		PendingIntent sender = PendingIntent.getBroadcast(this, ALARM_COUNT, intent, 0);
		// RTC_WAKEUP uses wall-clock time and wakes the device; AlarmManager fires an alarm whose
		// time has already passed right away.
		am.set(AlarmManager.RTC_WAKEUP, millsecond, sender);
		// Incremented only after use, so the first alarm in a process gets code 0.
		ALARM_COUNT++;
	}

	/**
	 * 关闭定时器
	 */
	public void canceAlarm(Goods aGoods)
	{
		// PendingIntent matching ignores extras, so leaving out the "name" extra still matches the
		// intent built in setAlarm.
		Intent intent = new Intent(this, AlarmReceive.class);
		intent.setData(Uri.parse(aGoods.getMobileurl()));
		Log.i(TAG, "cancel alarm uri = " + aGoods.getAlarmRequest());
		// FLAG_NO_CREATE returns null instead of making a new PendingIntent when none matches this
		// request code, component and data.
		PendingIntent sender = PendingIntent.getBroadcast(this, aGoods.getAlarmRequest(), intent, PendingIntent.FLAG_NO_CREATE);

		if (sender != null)
		{
			Log.i(TAG, "cancel alarm");
			am.cancel(sender);
		} else
		{
			Log.i(TAG, "sender == null");
		}
	}
}
