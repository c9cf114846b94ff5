/*
 * Plain fastjson data holder for one comment on a class circle post. CommentAdapter reads the name
 * and text of each row from it. It extends Entity and has a getter and setter for each of its four
 * own fields.
 */
package com.belmenex.yellowhat.find.unit;

import com.belmenex.yellowhat.main.unit.Entity;

/**
 * Comment on a class circle post: author id, name, avatar and text.
 */
public class Comment extends Entity {
	private String userId;
	private String truename;
	private String headimgurl;
	private String comment;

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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
