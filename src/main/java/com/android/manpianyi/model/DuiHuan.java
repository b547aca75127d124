package com.android.manpianyi.model;

/**
 * Redeemed gift with its shipping state.
 */
public class DuiHuan
{
	private String title;// 礼品名
	/**
	 * Points and shipping state are held as strings. Parse them before arithmetic or numeric
	 * comparison.
	 */
	private String credit;// 所用积分
	private String express;// 快递公司
	private String express_number;// 快递单号
	private String dstatus;// 发货状态 1已发货 0未发货
	private String img_210;// 图片

	public String getTitle()
	{
		return title;
	}

	public String getCredit()
	{
		return credit;
	}

	public String getExpress()
	{
		return express;
	}

	public String getExpress_number()
	{
		return express_number;
	}

	public String getDstatus()
	{
		return dstatus;
	}

	public String getImg_210()
	{
		return img_210;
	}
}
