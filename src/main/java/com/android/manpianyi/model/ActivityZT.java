/*
 * Serializable container pairing a list of ZTInfo entries with a list of Goods; both lists stay
 * null until their setters are called, and the getters hand back the stored lists themselves.
 */
package com.android.manpianyi.model;

import java.io.Serializable;
import java.util.LinkedList;

public class ActivityZT implements Serializable
{
	private static final long serialVersionUID = 1L;
	private LinkedList<ZTInfo> ztinfoList;
	private LinkedList<Goods> goodsList;

	public LinkedList<ZTInfo> getZtinfoList()
	{
		return ztinfoList;
	}

	public void setZtinfoList(LinkedList<ZTInfo> ztinfoList)
	{
		this.ztinfoList = ztinfoList;
	}

	public LinkedList<Goods> getGoodsList()
	{
		return goodsList;
	}

	public void setGoodsList(LinkedList<Goods> goodsList)
	{
		this.goodsList = goodsList;
	}
}
