package com.belmenex.yellowhat.find.unit;

import com.belmenex.yellowhat.main.unit.Entity;

/**
 * Person in a chat or the class contact list: user id, name and avatar.
 */
public class Contact extends Entity {
	private String userId;
	private String truename;
	private String headimgurl;

	/**
	 * Needed by fastjson.
	 */
	public Contact() {
	}

	/**
	 * Avatar first, then name and user id, as ChatActivity builds the sender of a new message.
	 */
	public Contact(String headimgurl, String truename, String userId) {
		this.headimgurl = headimgurl;
		this.truename = truename;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
