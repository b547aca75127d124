/*
 * Holds one rebate order's item, seller, payment, order number, returned points and image, all as
 * strings. Only getters are defined, so nothing in this class sets the fields.
 */
package com.android.manpianyi.model;

/**
 * Rebate order of the user.
 */
public class Order
{
	private String item_title;// 商品名
	private String seller_nick;// 卖家
	private String pay_price;// 付款金额
	private String pay_time;// 付款时间
	private String trade_id;// 订单号
	private String score;// 返还积分
	private String img210;// 图片

	public String getItem_title()
	{
		return item_title;
	}

	public String getSeller_nick()
	{
		return seller_nick;
	}

	public String getPay_price()
	{
		return pay_price;
	}

	public String getPay_time()
	{
		return pay_time;
	}

	public String getTrade_id()
	{
		return trade_id;
	}

	public String getScore()
	{
		return score;
	}

	public String getImg210()
	{
		return img210;
	}
}
