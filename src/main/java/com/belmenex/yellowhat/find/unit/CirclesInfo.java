package com.belmenex.yellowhat.find.unit;

import java.util.List;

/**
 * One page of class circle posts with the total page count.
 */
public class CirclesInfo {
	private int total;
	private List<Circles> doc;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Circles> getDoc() {
		return doc;
	}

	public void setDoc(List<Circles> doc) {
		this.doc = doc;
	}
}
