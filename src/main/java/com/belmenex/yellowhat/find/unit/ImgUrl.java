package com.belmenex.yellowhat.find.unit;

/**
 * Result of an image upload: the URL of the stored image.
 */
public class ImgUrl {
	private String img_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
