package com.belmenex.yellowhat.home.unit;

import com.belmenex.yellowhat.main.unit.Entity;

/**
 * Content of a chat message: text and an image URL, empty for a text message.
 */
public class Msg extends Entity {
	private String img;
	private String text;

	/**
	 * Needed by fastjson.
	 */
	public Msg() {
	}

	public Msg(String img, String text) {
		this.img = img;
		this.text = text;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
