/*
 * Plain data holder for one homework post, read and written only through its getters and setters:
 * the text, the image URLs, the subject index, the post time and the posting teacher's id, name
 * and avatar.
 */
package com.belmenex.yellowhat.home.unit;

import com.belmenex.yellowhat.main.unit.Entity;
import java.util.List;

/**
 * Homework posted by a teacher: text, images, subject, time and the teacher.
 */
public class HomeWork extends Entity {
	private String info;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show up here.
	 */
	private List<String> imgUrls;
	/**
	 * Subject, an index into R.array.subject.
	 */
	private int type;
	/**
	 * Post time in milliseconds.
	 */
	private Long sendTime;
	/**
	 * The teacher is stored as three flat fields on the post, not as a nested object.
	 */
	private String teacher_userId;
	private String teacher_truename;
	private String teacher_headImgUrl;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Boxed Long, so it is null until set, and unboxing it then throws.
	 */
	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public String getTeacher_userId() {
		return teacher_userId;
	}

	public void setTeacher_userId(String teacher_userId) {
		this.teacher_userId = teacher_userId;
	}

	public String getTeacher_truename() {
		return teacher_truename;
	}

	public void setTeacher_truename(String teacher_truename) {
		this.teacher_truename = teacher_truename;
	}

	public String getTeacher_headImgUrl() {
		return teacher_headImgUrl;
	}

	public void setTeacher_headImgUrl(String teacher_headImgUrl) {
		this.teacher_headImgUrl = teacher_headImgUrl;
	}
}
