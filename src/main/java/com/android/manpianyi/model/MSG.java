package com.android.manpianyi.model;

/**
 * Upgrade or push message; the whole reply is mapped onto it.
 */
public class MSG
{
	private String id;// 消息ID
	private String title;// 标题
	private String msg;// 内容
	/**
	 * Text in yyyy-MM-dd. Parse it before doing date arithmetic.
	 */
	private String date;// 日期 yyyy-MM-dd
	private String flag;// 类型
	/**
	 * Kept as text, so compare versions by parsing: as strings, "10" sorts before "9".
	 */
	private String version;// 版本号
	private String url;// 下载或打开的地址

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMsg()
	{
		return msg;
	}

	public String getDate()
	{
		return date;
	}

	public String getFlag()
	{
		return flag;
	}

	public String getVersion()
	{
		return version;
	}

	public String getUrl()
	{
		return url;
	}
}
