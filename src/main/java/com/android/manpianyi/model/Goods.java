/*
 * Serializable bean for one goods item, holding text fields plus reminder and favorite flags. The
 * application matches goods in its favorite and reminder lists by comparing getId() strings. It
 * passes getMobileurl() to Uri.parse as alarm intent data and uses getKqtime() or getStarttime()
 * as the alarm time. It also stores the alarm's request code here through setAlarmRequest so that
 * canceAlarm can find the alarm again.
 */
package com.android.manpianyi.model;

import java.io.Serializable;

/**
 * 商品属性实体
 */
public class Goods implements Serializable
{
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized Goods
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String pid;
	private String title;
	private String ltitle;
	/**
	 * Prices, counts and flags below are kept as String, so any arithmetic or comparison needs
	 * parsing by the caller.
	 */
	private String price;
	private String oldprice;
	private String credit;
	private String img210;
	private String img90;
	private String img160;
	/**
	 * Defaults to "" instead of null, so the application's Uri.parse call gets a string even when
	 * no URL was set.
	 */
	private String mobileurl = "";
	private String shopurl;
	private String shoptitle;
	private String shopid;

	// 商品ID
	private String id = "";
	private String num_iid;
	private String buy;
	private String buy1;
	private String couponstime;
	private String couponetime;
	private String isfreight;
	private String commission;
	private String commission_rate;
	private String commission_volume;
	private String isad;
	private String adurl;
	private String isfanli;

	private String numid;
	/**
	 * Used as the alarm time when kqtime is empty; it is parsed with the pattern "yyyy-MM-dd
	 * HH:mm".
	 */
	private String starttime;
	/**
	 * Plain flag; nothing in this class ties it to the application's reminder list.
	 */
	private boolean isRemind = false;// 是否添加了提醒
	/**
	 * Holds the request code given by setAlarm; it stays 0 until an alarm is set, which is also
	 * the code of the first alarm in a process.
	 */
	private int alarmRequest;// 闹钟请求号
	/**
	 * When non-empty, this is used as the alarm time instead of starttime, and 5 minutes are
	 * subtracted before scheduling.
	 */
	private String kqtime;// 闹钟设置时间

	private String goodstatus;

	private String status;// 提示状态（今日预售、 星期提醒、 即将开抢、 首发售完、 正常）
	private String soldflag;// 售完标志 （1已售完 、 0未售完）

	private String titletwo;// 广告二级标题
	private String apititle;

	private String ispg;// 是否可拍-1不可拍，1拍下减100优惠，2支持返利

	private String img;
	private String images;

	/**
	 * Kept apart from the application's favorite list; nothing here keeps the two in step.
	 */
	private boolean isFavorite = false;

	public String getImages()
	{
		return images;
	}

	public void setImages(String images)
	{
		this.images = images;
	}

	public String getIspg()
	{
		return ispg;
	}

	public void setIspg(String ispg)
	{
		this.ispg = ispg;
	}

	public String getStarttime()
	{
		return starttime;
	}

	public void setStarttime(String starttime)
	{
		this.starttime = starttime;
	}

	public String getNumid()
	{
		return numid;
	}

	public void setNumid(String numid)
	{
		this.numid = numid;
	}

	/**
	 * The value read by canceAlarm to rebuild the PendingIntent it cancels.
	 */
	public int getAlarmRequest()
	{
		return alarmRequest;
	}

	public void setAlarmRequest(int alarmRequest)
	{
		this.alarmRequest = alarmRequest;
	}

	public boolean isRemind()
	{
		return isRemind;
	}

	public void setRemind(boolean isRemind)
	{
		this.isRemind = isRemind;
	}

	public String getKqtime()
	{
		return kqtime;
	}

	public void setKqtime(String kqtime)
	{
		this.kqtime = kqtime;
	}

	public String getGoodstatus()
	{
		return goodstatus;
	}

	public void setGoodstatus(String goodstatus)
	{
		this.goodstatus = goodstatus;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public boolean isFavorite()
	{
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite)
	{
		this.isFavorite = isFavorite;
	}

	public String getSoldflag()
	{
		return soldflag;
	}

	public void setSoldflag(String soldflag)
	{
		this.soldflag = soldflag;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getPid()
	{
		return pid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	public String getLtitle()
	{
		return ltitle;
	}

	public void setLtitle(String ltitle)
	{
		this.ltitle = ltitle;
	}

	public String getMobileurl()
	{
		return mobileurl;
	}

	public void setMobileurl(String mobileurl)
	{
		this.mobileurl = mobileurl;
	}

	public String getShopurl()
	{
		return shopurl;
	}

	public void setShopurl(String shopurl)
	{
		this.shopurl = shopurl;
	}

	public String getShoptitle()
	{
		return shoptitle;
	}

	public void setShoptitle(String shoptitle)
	{
		this.shoptitle = shoptitle;
	}

	public String getShopid()
	{
		return shopid;
	}

	public void setShopid(String shopid)
	{
		this.shopid = shopid;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getOldprice()
	{
		return oldprice;
	}

	public void setOldprice(String oldprice)
	{
		this.oldprice = oldprice;
	}

	public String getCredit()
	{
		return credit;
	}

	public void setCredit(String credit)
	{
		this.credit = credit;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getImg210()
	{
		return img210;
	}

	public void setImg210(String img210)
	{
		this.img210 = img210;
	}

	public String getImg90()
	{
		return img90;
	}

	public void setImg90(String img90)
	{
		this.img90 = img90;
	}

	public String getNum_iid()
	{
		return num_iid;
	}

	public void setNum_iid(String num_iid)
	{
		this.num_iid = num_iid;
	}

	public String getBuy()
	{
		return buy;
	}

	public void setBuy(String buy)
	{
		this.buy = buy;
	}

	public String getBuy1()
	{
		return buy1;
	}

	public void setBuy1(String buy1)
	{
		this.buy1 = buy1;
	}

	public String getCouponstime()
	{
		return couponstime;
	}

	public void setCouponstime(String couponstime)
	{
		this.couponstime = couponstime;
	}

	public String getCouponetime()
	{
		return couponetime;
	}

	public void setCouponetime(String couponetime)
	{
		this.couponetime = couponetime;
	}

	public String getIsfreight()
	{
		return isfreight;
	}

	public void setIsfreight(String isfreight)
	{
		this.isfreight = isfreight;
	}

	public String getCommission()
	{
		return commission;
	}

	public void setCommission(String commission)
	{
		this.commission = commission;
	}

	public String getCommission_rate()
	{
		return commission_rate;
	}

	public void setCommission_rate(String commission_rate)
	{
		this.commission_rate = commission_rate;
	}

	public String getCommission_volume()
	{
		return commission_volume;
	}

	public void setCommission_volume(String commission_volume)
	{
		this.commission_volume = commission_volume;
	}

	public String getIsad()
	{
		return isad;
	}

	public void setIsad(String isad)
	{
		this.isad = isad;
	}

	public String getAdurl()
	{
		return adurl;
	}

	public void setAdurl(String adurl)
	{
		this.adurl = adurl;
	}

	public String getTitletwo()
	{
		return titletwo;
	}

	public void setTitletwo(String titletwo)
	{
		this.titletwo = titletwo;
	}

	public String getApititle()
	{
		return apititle;
	}

	public void setApititle(String apititle)
	{
		this.apititle = apititle;
	}

	public String getIsfanli()
	{
		return isfanli;
	}

	public void setIsfanli(String isfanli)
	{
		this.isfanli = isfanli;
	}

	public String getImg160()
	{
		return img160;
	}

	public void setImg160(String img160)
	{
		this.img160 = img160;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
