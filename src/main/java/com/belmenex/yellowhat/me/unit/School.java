package com.belmenex.yellowhat.me.unit;

/**
 * School record: id, name, map position and the attendance-order settings of the school.
 */
public class School {
	private String _id;
	private String schoolName;
	/**
	 * Longitude and latitude joined by a comma, e.g. "116.4,39.9".
	 */
	private String position;
	/**
	 * How the card service is paid: 0 order, 1 deposit, 2 annual fee.
	 */
	private int smsOrder_goods_type;
	/**
	 * Amount in yuan shown on the deposit and annual fee pages.
	 */
	private String smsOrder_paid;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getSmsOrder_goods_type() {
		return smsOrder_goods_type;
	}

	public void setSmsOrder_goods_type(int smsOrder_goods_type) {
		this.smsOrder_goods_type = smsOrder_goods_type;
	}

	public String getSmsOrder_paid() {
		return smsOrder_paid;
	}

	public void setSmsOrder_paid(String smsOrder_paid) {
		this.smsOrder_paid = smsOrder_paid;
	}
}
