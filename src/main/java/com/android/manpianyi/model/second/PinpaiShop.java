/*
 * Pairs one brand's ShopInfo with its list of goods. Both are plain fields read and replaced
 * through getters and setters, and either is null until it is set.
 */
package com.android.manpianyi.model.second;

import com.android.manpianyi.model.Goods;

import java.util.ArrayList;

/**
 * Brand with its shop info and goods.
 */
public class PinpaiShop {
	private ArrayList<Goods> shopgoods;
	private ShopInfo shopinfo;
	public ArrayList<Goods> getShopgoods() {
		return shopgoods;
	}
	public void setShopgoods(ArrayList<Goods> shopgoods) {
		this.shopgoods = shopgoods;
	}
	public ShopInfo getShopinfo() {
		return shopinfo;
	}
	public void setShopinfo(ShopInfo shopinfo) {
		this.shopinfo = shopinfo;
	}
}
