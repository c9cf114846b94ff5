/*
 * Carries the centerData response that FindFragment reads: a homework count for its badge and two
 * image URL strings for its thumbnails, filled by fastjson through the setters.
 */
package com.belmenex.yellowhat.find.unit;

public class NewMessage {
	private int homework_len;
	private String homework_img;
	private String feed_img;

	public int getHomework_len() {
		return homework_len;
	}

	public void setHomework_len(int homework_len) {
		this.homework_len = homework_len;
	}

	public String getHomework_img() {
		return homework_img;
	}

	public void setHomework_img(String homework_img) {
		this.homework_img = homework_img;
	}

	public String getFeed_img() {
		return feed_img;
	}

	public void setFeed_img(String feed_img) {
		this.feed_img = feed_img;
	}
}
