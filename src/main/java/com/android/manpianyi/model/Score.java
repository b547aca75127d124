/*
 * Plain bean for one score record with three text fields: date, score string and caozuo, all null
 * until set.
 */
package com.android.manpianyi.model;

public class Score
{
	private String date;
	private String scorestr;
	private String caozuo;

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getScorestr()
	{
		return scorestr;
	}

	public void setScorestr(String scorestr)
	{
		this.scorestr = scorestr;
	}

	public String getCaozuo()
	{
		return caozuo;
	}

	public void setCaozuo(String caozuo)
	{
		this.caozuo = caozuo;
	}

}
