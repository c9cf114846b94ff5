package com.belmenex.yellowhat.me.unit;

/**
 * Student record: id, name, avatar, student number, birthday, sex, class, the card id and
 * the mobile number of the safety card, and the id of the parent who administers it.
 */
public class Student {
	private String _id;
	private String truename;
	private String headimgurl;
	private String studentNum;
	/**
	 * Birthday as a millisecond timestamp.
	 */
	private Long brithDay;
	/**
	 * Index into R.array.sex.
	 */
	private int sex;
	private String classId;
	private String cardId;
	/**
	 * Number of the student's safety card; empty when no card is bound.
	 */
	private String mobile;
	/**
	 * User id of the parent who may add and remove other parents.
	 */
	private String adminParent;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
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

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public Long getBrithDay() {
		return brithDay;
	}

	public void setBrithDay(Long brithDay) {
		this.brithDay = brithDay;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAdminParent() {
		return adminParent;
	}

	public void setAdminParent(String adminParent) {
		this.adminParent = adminParent;
	}
}
