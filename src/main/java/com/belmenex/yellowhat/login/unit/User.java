package com.belmenex.yellowhat.login.unit;

import com.belmenex.yellowhat.me.unit.StudentInfo;

/**
 * Logged-in parent account. The student, class and school records come from StudentInfo;
 * this class adds the parent's own id, name, avatar, mobile number and role.
 */
public class User extends StudentInfo {
	private String _id;
	private String truename;
	private String headimgurl;
	private String mobile;
	private String roleName;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
