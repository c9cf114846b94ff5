package com.belmenex.yellowhat.home.unit;

import com.belmenex.yellowhat.main.unit.Entity;

/**
 * Electronic fence record: entering or leaving, where, when and a note.
 */
public class RailRecord extends Entity {
	/**
	 * 0 entered the fence, 1 left it.
	 */
	private int type;
	/**
	 * Coordinates as text; RailPointActivity parses them with Double.valueOf.
	 */
	private String clatitude;
	private String clongitude;
	/**
	 * Time as display text.
	 */
	private String created_time;
	private String note;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClatitude() {
		return clatitude;
	}

	public void setClatitude(String clatitude) {
		this.clatitude = clatitude;
	}

	public String getClongitude() {
		return clongitude;
	}

	public void setClongitude(String clongitude) {
		this.clongitude = clongitude;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
