/*
 * Holds app-wide settings: page addresses, share texts, social account names, the app version and
 * registration point amounts. Fields start as empty strings and most getters return them as
 * stored, but the about, score-info, help and agreement getters return a built-in page address
 * whenever the stored value is null or empty, so those four never return an empty result.
 */
package com.android.manpianyi.model.second;

import android.text.TextUtils;

public class ConfigData {
	/**
	 * Starts with the same address its getter uses as a fallback, so clearing it through the
	 * setter still yields that page.
	 */
	private String about_url="http://m.bargain-app.example/cont/75.html";//关于我们
	private String chongzhi_url="";//如何快速充值金币
	private String invite_url="";//如何获得更多返利
	private String help_url="";//如何帮助和反馈网址
	private String xieyi_url="";//返利协议网址
	
	private String scoreinfo_url="";//积分协议网址
	
	private String guanzhu_qzone="";//我们的QQ空间
	private String guanzhu_weixin="";//我们的微信公众号
	
	public String getScoreinfo_url() {
		// TextUtils.isEmpty is true for both null and "", so either value sent to the setter
		// brings back the built-in address.
		return TextUtils.isEmpty(scoreinfo_url)?"http://m.bargain-app.example/cont/77.html":scoreinfo_url;
	}
	public void setScoreinfo_url(String scoreinfo_url) {
		this.scoreinfo_url = scoreinfo_url;
	}
	private String appversion="";//APP 版本号
	
	
	
	
	
	
	private String invite_tip="";//分享内容
	private String invite_content="";
	
	
	private String shake_tip="";//摇晃  提示
	/**
	 * These point amounts are text; parse them before any arithmetic, and expect "" when unset.
	 */
	private String reg_send_score="";//注册成功，获赠积分数量
	private String new_reg_score="";//新注册用户赠送积分数量

	public String getAbout_url() {
		return TextUtils.isEmpty(about_url)?"http://m.bargain-app.example/cont/75.html":about_url;
	}
	public void setAbout_url(String about_url) {
		this.about_url = about_url;
	}
	/**
	 * No fallback here: an unset value returns "", and a null passed to the setter comes back as
	 * null.
	 */
	public String getChongzhi_url() {
		return chongzhi_url;
	}
	public void setChongzhi_url(String chongzhi_url) {
		this.chongzhi_url = chongzhi_url;
	}
	public String getInvite_url() {
		return invite_url;
	}
	public void setInvite_url(String invite_url) {
		this.invite_url = invite_url;
	}
	public String getHelp_url() {
		return TextUtils.isEmpty(help_url)?"http://m.bargain-app.example/cont/76.html":help_url;
	}
	public void setHelp_url(String help_url) {
		this.help_url = help_url;
	}
	public String getXieyi_url() {
		return TextUtils.isEmpty(xieyi_url)?"http://m.bargain-app.example/cont/78.html":xieyi_url;
	}
	public void setXieyi_url(String xieyi_url) {
		this.xieyi_url = xieyi_url;
	}
	public String getGuanzhu_qzone() {
		return guanzhu_qzone;
	}
	public void setGuanzhu_qzone(String guanzhu_qzone) {
		this.guanzhu_qzone = guanzhu_qzone;
	}
	public String getGuanzhu_weixin() {
		return guanzhu_weixin;
	}
	public void setGuanzhu_weixin(String guanzhu_weixin) {
		this.guanzhu_weixin = guanzhu_weixin;
	}
	public String getAppversion() {
		return appversion;
	}
	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
	public String getInvite_tip() {
		return invite_tip;
	}
	public void setInvite_tip(String invite_tip) {
		this.invite_tip = invite_tip;
	}
	public String getInvite_content() {
		return invite_content;
	}
	public void setInvite_content(String invite_content) {
		this.invite_content = invite_content;
	}
	public String getShake_tip() {
		return shake_tip;
	}
	public void setShake_tip(String shake_tip) {
		this.shake_tip = shake_tip;
	}
	public String getReg_send_score() {
		return reg_send_score;
	}
	public void setReg_send_score(String reg_send_score) {
		this.reg_send_score = reg_send_score;
	}
	public String getNew_reg_score() {
		return new_reg_score;
	}
	public void setNew_reg_score(String new_reg_score) {
		this.new_reg_score = new_reg_score;
	}

	

}
