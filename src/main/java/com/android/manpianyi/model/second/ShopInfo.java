/*
 * Carries one shop or category entry: id, separate iOS and Android images, name, description,
 * logo, category id and click_mobile. It implements Serializable with only String fields, so an
 * instance can be written by Java serialization, for example as an Intent extra.
 */
package com.android.manpianyi.model.second;

import java.io.Serializable;

public class ShopInfo implements Serializable{
	
	/**
	 * Fixed so that data serialized by one build still reads in another while the fields stay
	 * compatible; change it only for an incompatible field change.
	 */
	private static final long serialVersionUID = 1274307287595056355L;
	private String id;
	private String img_ios;//   ios
	private String img_android;//   android
	private String name;//    分类名
	private String description;//    描述
	private String images;//logo    logo
	private String z_cid;//    分类id
	private String click_mobile;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg_ios() {
		return img_ios;
	}
	public void setImg_ios(String img_ios) {
		this.img_ios = img_ios;
	}
	public String getImg_android() {
		return img_android;
	}
	public void setImg_android(String img_android) {
		this.img_android = img_android;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getZ_cid() {
		return z_cid;
	}
	public void setZ_cid(String z_cid) {
		this.z_cid = z_cid;
	}
	public String getClick_mobile() {
		return click_mobile;
	}
	public void setClick_mobile(String click_mobile) {
		this.click_mobile = click_mobile;
	}
	
}
