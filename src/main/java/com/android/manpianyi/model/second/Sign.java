/*
 * Holds three text values from a check-in reply, isqiandao, qdtimes and result; result is
 * URL-encoded per its note, so decode it before display.
 */
package com.android.manpianyi.model.second;

public class Sign {
	private String isqiandao;
	private String qdtimes;
	private String result;//  积分添加后的结果（url编码）	
	public String getIsqiandao() {
		return isqiandao;
	}
	public void setIsqiandao(String isqiandao) {
		this.isqiandao = isqiandao;
	}
	public String getQdtimes() {
		return qdtimes;
	}
	public void setQdtimes(String qdtimes) {
		this.qdtimes = qdtimes;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

}
