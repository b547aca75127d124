package com.android.manpianyi.model.second;

/**
 * Sale status of one goods; the whole reply is mapped onto it.
 */
public class GoodStatus {
	private String id;// 商品ID
	/**
	 * Text. No fixed set of values is checked in this class.
	 */
	private String status;// 状态
	public String getId() {
		return id;
	}
	public String getStatus() {
		return status;
	}
}
