package com.belmenex.yellowhat.home.unit;

/**
 * One donation to a project: donor name, avatar and amount.
 */
public class Donation {
	private String userName;
	private String headimgurl;
	/**
	 * Amount in yuan, shown as sent.
	 */
	private String paid;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}
}
