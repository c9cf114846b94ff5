package com.belmenex.yellowhat.me.unit;

import com.belmenex.yellowhat.main.unit.Entity;

/**
 * School notice: list fields (type, title, subtitle, cover, time) and the HTML body of the
 * detail page.
 */
public class Notice extends Entity {
	private String _id;
	/**
	 * Index into R.array.notice.
	 */
	private int type;
	private String title;
	private String subTitle;
	private String image_cover;
	/**
	 * Publish time in milliseconds.
	 */
	private Long time;
	/**
	 * HTML body, only filled by the detail request.
	 */
	private String info;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getImage_cover() {
		return image_cover;
	}

	public void setImage_cover(String image_cover) {
		this.image_cover = image_cover;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
