package com.android.manpianyi.model;

import java.io.Serializable;

/**
 * Topic header; Serializable because ActivityZT holds it.
 */
public class ZTInfo implements Serializable
{
	/**
	 * Fixed at 1, so adding or removing fields keeps older serialized copies readable.
	 */
	private static final long serialVersionUID = 1L;
	private String title;// 标题
	private String banner;// 横幅图片
	private String img;// 启动图
	private String img2;// 启动图（中）
	private String img3;// 启动图（大）

	public String getTitle()
	{
		return title;
	}

	public String getBanner()
	{
		return banner;
	}

	public String getImg()
	{
		return img;
	}

	public String getImg2()
	{
		return img2;
	}

	public String getImg3()
	{
		return img3;
	}
}
