package com.belmenex.yellowhat.home.unit;

import java.util.List;

/**
 * One page of homework with the total page count.
 */
public class HomeWorkInfo {
	private int total;
	private List<HomeWork> doc;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<HomeWork> getDoc() {
		return doc;
	}

	public void setDoc(List<HomeWork> doc) {
		this.doc = doc;
	}
}
