/*
 * Plain bean for one gift entry, with id, title, image and several count, score and level fields,
 * all kept as String and null until set. Unlike Goods it doesn't implement Serializable, so it
 * can't be put into an Intent extra or a Bundle as a serializable value.
 */
package com.android.manpianyi.model;

public class LiPin
{
	private String lipinid;

	private String title;
	private String img_210;

	private String allnum;
	/**
	 * Held as text, so comparing it with a numeric score means parsing first, and that fails on
	 * null or non-numeric values.
	 */
	private String needscore;
	/**
	 * Also text; any level check has to parse or compare the string outside this class.
	 */
	private String needlevel;
	private String price;
	private String duihuannum;
	private String levelstr;

	public String getLipinid()
	{
		return lipinid;
	}

	public void setLipinid(String lipinid)
	{
		this.lipinid = lipinid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getImg_210()
	{
		return img_210;
	}

	public void setImg_210(String img_210)
	{
		this.img_210 = img_210;
	}

	public String getAllnum()
	{
		return allnum;
	}

	public void setAllnum(String allnum)
	{
		this.allnum = allnum;
	}

	public String getNeedscore()
	{
		return needscore;
	}

	public void setNeedscore(String needscore)
	{
		this.needscore = needscore;
	}

	public String getNeedlevel()
	{
		return needlevel;
	}

	public void setNeedlevel(String needlevel)
	{
		this.needlevel = needlevel;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getDuihuannum()
	{
		return duihuannum;
	}

	public void setDuihuannum(String duihuannum)
	{
		this.duihuannum = duihuannum;
	}

	public String getLevelstr()
	{
		return levelstr;
	}

	public void setLevelstr(String levelstr)
	{
		this.levelstr = levelstr;
	}

}
