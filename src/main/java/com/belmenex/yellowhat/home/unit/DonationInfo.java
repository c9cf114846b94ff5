/*
 * Data holder with a title unit's text and image URL, a join way, a donation standard, an id and a
 * list of Donation entries. Each field has a plain getter and setter.
 */
package com.belmenex.yellowhat.home.unit;

import java.util.List;

public class DonationInfo {
	private String titleUnit;
	private String joinWay;
	private String donationStandard;
	private String titleUnitImgUrl;
	/**
	 * The getter and setter pass the list reference through unchanged, and the field is null until
	 * set.
	 */
	private List<Donation> donation;
	private String _id;

	public String getTitleUnit() {
		return titleUnit;
	}

	public void setTitleUnit(String titleUnit) {
		this.titleUnit = titleUnit;
	}

	public String getJoinWay() {
		return joinWay;
	}

	public void setJoinWay(String joinWay) {
		this.joinWay = joinWay;
	}

	public String getDonationStandard() {
		return donationStandard;
	}

	public void setDonationStandard(String donationStandard) {
		this.donationStandard = donationStandard;
	}

	public String getTitleUnitImgUrl() {
		return titleUnitImgUrl;
	}

	public void setTitleUnitImgUrl(String titleUnitImgUrl) {
		this.titleUnitImgUrl = titleUnitImgUrl;
	}

	public List<Donation> getDonation() {
		return donation;
	}

	public void setDonation(List<Donation> donation) {
		this.donation = donation;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
