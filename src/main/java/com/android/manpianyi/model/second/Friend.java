package com.android.manpianyi.model.second;

/**
 * Friend who registered with the user's invitation.
 */
public class Friend {
	private String name;// 好友名
	/**
	 * Text only; the invite list shows it as is.
	 */
	private String time;// 注册时间
	public String getName() {
		return name;
	}
	public String getTime() {
		return time;
	}
}
