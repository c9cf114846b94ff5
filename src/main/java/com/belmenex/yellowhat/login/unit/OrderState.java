package com.belmenex.yellowhat.login.unit;

/**
 * State of the student's attendance order: 0 not ordered, 1 under review, 2 ordered,
 * 10 unsubscribed, 11 order failed, 12 unsubscribe failed.
 */
public class OrderState {
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
