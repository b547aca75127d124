package com.android.manpianyi.model.second;

/**
 * Banner of the home page.
 */
public class Focus {
	private String images1;// 图片
	private String data;// 点击打开的地址
	/**
	 * Compared as text, so only the exact string "2" counts.
	 */
	private String type;// 2 为新人奖励，其他打开网页
	public String getImages1() {
		return images1;
	}
	public String getData() {
		return data;
	}
	public String getType() {
		return type;
	}
}
