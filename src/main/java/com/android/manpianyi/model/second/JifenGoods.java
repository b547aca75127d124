/*
 * Describes one item that can be exchanged for points: id, name, image, the weekly quota shared by
 * all members, required points and level, the extra price to pay and how many the current user may
 * still exchange. Every value is a String, counts included, stored without checks; per the field
 * notes an allnum of 0 means no limit, so it must not be read as a quota of zero.
 */
package com.android.manpianyi.model.second;

public class JifenGoods {
	private String lipinid;//	String	礼品id	
	private String title;//	String	积分礼品名称	
	private String img_210;//	String	图片地址	
	private String allnum;//	number	每个礼品每周可以兑换的数量（所有会员总共的）、0表示不限	
	private String needscore;//	String	所需积分	
	private String needlevel;//	String	所需等级的id	
	private String price;//	String	需要补的差多少钱，兑换的时候是多少钱，一般是20不换，需要差价	
	private String duihuannum;//	number	该用户可以兑换的数量	
	private String levelstr;
	public String getLipinid() {
		return lipinid;
	}
	public void setLipinid(String lipinid) {
		this.lipinid = lipinid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg_210() {
		return img_210;
	}
	public void setImg_210(String img_210) {
		this.img_210 = img_210;
	}
	public String getAllnum() {
		return allnum;
	}
	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}
	public String getNeedscore() {
		return needscore;
	}
	public void setNeedscore(String needscore) {
		this.needscore = needscore;
	}
	public String getNeedlevel() {
		return needlevel;
	}
	public void setNeedlevel(String needlevel) {
		this.needlevel = needlevel;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDuihuannum() {
		return duihuannum;
	}
	public void setDuihuannum(String duihuannum) {
		this.duihuannum = duihuannum;
	}
	public String getLevelstr() {
		return levelstr;
	}
	public void setLevelstr(String levelstr) {
		this.levelstr = levelstr;
	}
}
