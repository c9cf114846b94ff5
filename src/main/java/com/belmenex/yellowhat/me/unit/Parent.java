package com.belmenex.yellowhat.me.unit;

/**
 * Parent linked to the student: id, name and mobile number.
 */
public class Parent {
	private String _id;
	private String truename;
	private String mobile;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
