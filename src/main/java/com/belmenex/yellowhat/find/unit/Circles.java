package com.belmenex.yellowhat.find.unit;

import com.belmenex.yellowhat.main.unit.Entity;
import java.util.List;

/**
 * Class circle post: author, text, images, time, likes and comments. visibility is local
 * state of the row's like/comment menu.
 */
public class Circles extends Entity {
	private String _id;
	/**
	 * Student id of the author.
	 */
	private String userId;
	private String truename;
	private String headimgurl;
	private String info;
	private List<String> imgUrls;
	/**
	 * Post time in milliseconds.
	 */
	private Long sendTime;
	/**
	 * Must not be null when the user likes the post; the new like is added to it.
	 */
	private List<Like> like;
	/**
	 * Must not be null when a comment is sent; the new comment is added to it.
	 */
	private List<Comment> comment;
	private boolean visibility;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(List<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public List<Like> getLike() {
		return like;
	}

	public void setLike(List<Like> like) {
		this.like = like;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
}
