package com.belmenex.yellowhat.find.unit;

import com.belmenex.yellowhat.main.unit.Entity;

/**
 * Like on a class circle post; only the name of the person is shown.
 */
public class Like extends Entity {
	private String truename;

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}
}
