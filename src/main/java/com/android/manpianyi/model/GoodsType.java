package com.android.manpianyi.model;

/**
 * Goods category of the street screens.
 */
public class GoodsType
{
	/**
	 * No setters, so these stay null unless filled by reflection.
	 */
	private String mycid;// 分类ID
	private String name;// 分类名
	private String picpath;// 图片

	public String getMycid()
	{
		return mycid;
	}

	public String getName()
	{
		return name;
	}

	public String getPicpath()
	{
		return picpath;
	}
}
