package com.belmenex.yellowhat.home.unit;

import java.util.List;

/**
 * One page of chat messages, newest first, with the total page count.
 */
public class ChatInfo {
	private int total;
	private List<Chat> doc;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Chat> getDoc() {
		return doc;
	}

	public void setDoc(List<Chat> doc) {
		this.doc = doc;
	}
}
