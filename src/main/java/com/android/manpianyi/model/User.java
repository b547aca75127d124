/*
 * Holds one user's profile as a plain data holder: identity and nickname, email and mobile with
 * their verification status, shipping province, city and address, three avatar sizes, level and
 * points, check-in time, a linked shopping account, gender and invite code. Every field is a
 * String that starts as null, and each getter returns exactly what its setter last stored, with no
 * parsing or validation.
 */
package com.android.manpianyi.model;

public class User {
	private String uid;
    private String realname; // 导购id
    private String nick;//用户昵称
    private String emailstatusnew;// 电子邮箱认证状态
    private String status;// 通过或者待审
    private String email;//用户邮箱
    /**
     * usermobile holds a status while mobile holds the number itself; keep the two apart when
     * filling this object from server data.
     */
    private String usermobile; // 用户手机认证状态
    private String mobile; // 手机
    private String zipcode; // 邮编
    private String shouhuo_province; // 省id
    private String shouhuo_city; // 市id
	/**
	 * The three avatar sizes are independent fields; none is derived from another, so a caller
	 * that has only one size must set the others itself or expect null.
	 */
	private String logo_big;
	private String logo_normal;
	private String logo_small;
	
	private String userlevel;//    等级
	/**
	 * Points stay text, so a sum or comparison needs parsing first, and null means the value was
	 * never set.
	 */
	private String credit;//  积分
	/**
	 * Kept as raw timestamp text; anyone comparing check-in days must parse it and handle null or
	 * empty values.
	 */
	private String qiandao_time;//更新签到的时间（格式时间戳）
	private String levelstr;//积分等级差
	private String taouser;//淘宝账号
	
	private String gender;//性别
	private String invitecode;//邀请码
	
	public String getInvitecode() {
		return invitecode;
	}
	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getLogo_big() {
		return logo_big;
	}
	public void setLogo_big(String logo_big) {
		this.logo_big = logo_big;
	}
	public String getLogo_normal() {
		return logo_normal;
	}
	public void setLogo_normal(String logo_normal) {
		this.logo_normal = logo_normal;
	}
	public String getLogo_small() {
		return logo_small;
	}
	public void setLogo_small(String logo_small) {
		this.logo_small = logo_small;
	}
    public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getEmailstatusnew() {
		return emailstatusnew;
	}
	public void setEmailstatusnew(String emailstatusnew) {
		this.emailstatusnew = emailstatusnew;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUsermobile() {
		return usermobile;
	}
	public void setUsermobile(String usermobile) {
		this.usermobile = usermobile;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getShouhuo_province() {
		return shouhuo_province;
	}
	public void setShouhuo_province(String shouhuo_province) {
		this.shouhuo_province = shouhuo_province;
	}
	public String getShouhuo_city() {
		return shouhuo_city;
	}
	public void setShouhuo_city(String shouhuo_city) {
		this.shouhuo_city = shouhuo_city;
	}
	/**
	 * Reads shouhuo_address, which is declared further down; Java fields are visible anywhere in
	 * the class body, so that placement changes nothing.
	 */
	public String getShouhuo_address() {
		return shouhuo_address;
	}
	public void setShouhuo_address(String shouhuo_address) {
		this.shouhuo_address = shouhuo_address;
	}
	public String getUserlevel() {
		return userlevel;
	}
	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getQiandao_time() {
		return qiandao_time;
	}
	public void setQiandao_time(String qiandao_time) {
		this.qiandao_time = qiandao_time;
	}
	public String getLevelstr() {
		return levelstr;
	}
	public void setLevelstr(String levelstr) {
		this.levelstr = levelstr;
	}
	private String shouhuo_address;
	
	public String getTaouser() {
		return taouser;
	}
	public void setTaouser(String taouser) {
		this.taouser = taouser;
	}
	
}
