/*
 * Data holder for one chat record: an id, a Msg body, send and receive times, and the sending and
 * receiving Contact. It extends Entity and adds only these fields and their accessors.
 */
package com.belmenex.yellowhat.home.unit;

import com.belmenex.yellowhat.find.unit.Contact;
import com.belmenex.yellowhat.main.unit.Entity;

public class Chat  extends Entity {
	private String _id;
	private Msg msg;
	/**
	 * The times are boxed Long, so they are null when never set, and unboxing a null into a long
	 * throws NullPointerException.
	 */
	private Long receiveTime;
	private Long sendTime;
	private Contact sendUser;
	private Contact receiveUser;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public Msg getMsg() {
		return msg;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	public Long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public Contact getSendUser() {
		return sendUser;
	}

	public void setSendUser(Contact sendUser) {
		this.sendUser = sendUser;
	}

	public Contact getReceiveUser() {
		return receiveUser;
	}

	public void setReceiveUser(Contact receiveUser) {
		this.receiveUser = receiveUser;
	}
}
