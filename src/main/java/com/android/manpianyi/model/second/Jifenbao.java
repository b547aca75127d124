package com.android.manpianyi.model.second;

/**
 * Result of a shake; the whole reply is mapped onto it.
 */
public class Jifenbao {
	/**
	 * Both flags are strings, so compare them with "1" using equals.
	 */
	private String res;// 1 成功
	private String info;// 提示文字
	private String type;// 1 时弹出对话框
	public String getRes() {
		return res;
	}
	public String getInfo() {
		return info;
	}
	public String getType() {
		return type;
	}
}
