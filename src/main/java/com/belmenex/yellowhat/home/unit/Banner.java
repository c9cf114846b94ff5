/*
 * Data holder for a banner entry, with an image URL, an id and an HTML info string, each with its
 * own getter and setter.
 */
package com.belmenex.yellowhat.home.unit;

public class Banner {
	private String imgurl;
	private String _id;
	private String infoHtml;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getInfoHtml() {
		return infoHtml;
	}

	public void setInfoHtml(String infoHtml) {
		this.infoHtml = infoHtml;
	}
}
