/*
 * Plain bean for a sign-in record with a user id, a sign-in time and a consecutive-day count, all
 * held as String.
 */
package com.android.manpianyi.model;

public class QianDao
{
	private String uid;// 用户ID
	private String qdtime;// 签到时间
	private String lianxu;// 签到天数

	public String getQdtime()
	{
		return qdtime;
	}

	public void setQdtime(String qdtime)
	{
		this.qdtime = qdtime;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getLianxu()
	{
		return lianxu;
	}

	public void setLianxu(String lianxu)
	{
		this.lianxu = lianxu;
	}

}
