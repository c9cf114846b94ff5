package com.belmenex.yellowhat.me.unit;

/**
 * Teacher of a class: user id, name, avatar, subject and job.
 */
public class Teacher {
	private String userId;
	private String userName;
	private String headImgUrl;
	/**
	 * Subject, an index into R.array.subject.
	 */
	private int classType;
	/**
	 * 0 head teacher, 1 deputy head teacher, anything else a subject teacher.
	 */
	private int jobType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}
}
