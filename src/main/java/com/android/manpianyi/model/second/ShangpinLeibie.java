package com.android.manpianyi.model.second;

/**
 * Goods category of the category screen.
 */
public class ShangpinLeibie {
	/**
	 * No setters, so these stay null unless filled by reflection.
	 */
	private String name;// 分类名
	private String typename;// 分类类型
	private String img;// 图标
	public String getName() {
		return name;
	}
	public String getTypename() {
		return typename;
	}
	public String getImg() {
		return img;
	}
}
