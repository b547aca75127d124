/*
 * Holds the four values name, z_cid, images and click_mobile, which ShopInfo also has, but it is
 * not Serializable, so it cannot go into a serializable extra as it stands.
 */
package com.android.manpianyi.model.second;

public class ShopLogo {
	private String name;
	private String z_cid;
	private String images;
	private String click_mobile;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getZ_cid() {
		return z_cid;
	}
	public void setZ_cid(String z_cid) {
		this.z_cid = z_cid;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getClick_mobile() {
		return click_mobile;
	}
	public void setClick_mobile(String click_mobile) {
		this.click_mobile = click_mobile;
	}
	
}
