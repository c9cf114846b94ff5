package com.belmenex.yellowhat.home.unit;

import java.util.List;

/**
 * One page of public-welfare items with the total page count.
 */
public class PublicWelfareInfo {
	private int total;
	private List<PublicWelfare> doc;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<PublicWelfare> getDoc() {
		return doc;
	}

	public void setDoc(List<PublicWelfare> doc) {
		this.doc = doc;
	}
}
