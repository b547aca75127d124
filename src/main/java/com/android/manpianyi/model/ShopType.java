/*
 * Holds a brand category's id, name and picture path as strings, exposed through getters only.
 */
package com.android.manpianyi.model;

/**
 * Brand category.
 */
public class ShopType
{
	private String mycid;// 分类ID
	private String cname;// 分类名
	private String picpath;// 图片

	public String getMycid()
	{
		return mycid;
	}

	public String getCname()
	{
		return cname;
	}

	public String getPicpath()
	{
		return picpath;
	}
}
