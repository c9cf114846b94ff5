package com.belmenex.yellowhat.home.unit;

/**
 * Attendance record of a card swipe: kind of swipe, time and the position of the reader.
 */
public class GDText {
	/**
	 * Index into R.array.swipecard; 0, 2 and 4 are entries, the others exits.
	 */
	private int type;
	/**
	 * Swipe time in milliseconds.
	 */
	private Long sendTime;
	/**
	 * Longitude and latitude joined by a comma.
	 */
	private String position;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
