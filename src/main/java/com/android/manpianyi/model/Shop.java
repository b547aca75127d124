/*
 * Plain bean for shop or brand data, with every field held as String and null until set. Nothing
 * here converts seller_credit into levels or validates shop_type; that is left to the callers.
 */
package com.android.manpianyi.model;

public class Shop
{
	private String shop_title;
	private String shop_stitle;
	private String click_mobile;
	private String shop_type;// 商家类型（B个人/C企业）
	private String id;// 品牌id
	private String desc;// 品牌网址

	private String nick;

	private String shop_logo;
	private String isfanli;

	private String mycid;
	private String cname;
	private String cename;

	private String commission_rate;// 平均佣金比例
	/**
	 * Under the mapping in the comment, a value of 25 falls in 21-40 and means 5 diamonds; the
	 * field stores only the raw string.
	 */
	private String seller_credit;// 卖家信誉度 1-20表示1心到20心 21-40表示1钻到20钻 41-60表示1皇冠至20皇冠
									// 61-80表示1金冠至20金冠 81-100表示1黄金至20黄金

	private String dpename;
	/**
	 * Separate from id; the two fields are never linked or checked against each other here.
	 */
	private String user_id;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDpename()
	{
		return dpename;
	}

	public void setDpename(String dpename)
	{
		this.dpename = dpename;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getShop_title()
	{
		return shop_title;
	}

	public void setShop_title(String shop_title)
	{
		this.shop_title = shop_title;
	}

	public String getShop_stitle()
	{
		return shop_stitle;
	}

	public void setShop_stitle(String shop_stitle)
	{
		this.shop_stitle = shop_stitle;
	}

	public String getClick_mobile()
	{
		return click_mobile;
	}

	public void setClick_mobile(String click_mobile)
	{
		this.click_mobile = click_mobile;
	}

	public String getCommission_rate()
	{
		return commission_rate;
	}

	public void setCommission_rate(String commission_rate)
	{
		this.commission_rate = commission_rate;
	}

	public String getSeller_credit()
	{
		return seller_credit;
	}

	public void setSeller_credit(String seller_credit)
	{
		this.seller_credit = seller_credit;
	}

	public String getShop_type()
	{
		return shop_type;
	}

	public void setShop_type(String shop_type)
	{
		this.shop_type = shop_type;
	}

	public String getMycid()
	{
		return mycid;
	}

	public void setMycid(String mycid)
	{
		this.mycid = mycid;
	}

	public String getCname()
	{
		return cname;
	}

	public void setCname(String cname)
	{
		this.cname = cname;
	}

	public String getCename()
	{
		return cename;
	}

	public void setCename(String cename)
	{
		this.cename = cename;
	}

	public String getNick()
	{
		return nick;
	}

	public void setNick(String nick)
	{
		this.nick = nick;
	}

	public String getShop_logo()
	{
		return shop_logo;
	}

	public void setShop_logo(String shop_logo)
	{
		this.shop_logo = shop_logo;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getIsfanli()
	{
		return isfanli;
	}

	public void setIsfanli(String isfanli)
	{
		this.isfanli = isfanli;
	}

}
