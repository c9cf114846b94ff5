package com.belmenex.yellowhat.safe.unit;

/**
 * Position reported by the student's safety card, with the card's battery level.
 */
public class FaxLoc {
	private double clatitude;
	private double clongitude;
	/**
	 * Time as display text.
	 */
	private String created_time;
	/**
	 * Battery level in percent; "255" means the card is charging.
	 */
	private String power;

	public double getClatitude() {
		return clatitude;
	}

	public void setClatitude(double clatitude) {
		this.clatitude = clatitude;
	}

	public double getClongitude() {
		return clongitude;
	}

	public void setClongitude(double clongitude) {
		this.clongitude = clongitude;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}
}
