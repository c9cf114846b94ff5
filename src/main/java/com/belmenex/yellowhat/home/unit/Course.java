/*
 * Serializable data holder for a course entry: week number, time type, teacher type, teacher name
 * and id, and a span count. Each field has a plain getter and setter, with no checks on the
 * values.
 */
package com.belmenex.yellowhat.home.unit;

import java.io.Serializable;

public class Course  implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -9121734039844677432L;
	private int week_num;
	private int time_type;
	private int teacher_type;
	private String teacher_userName;
	private String teacher_userId;
	/**
	 * spanNum starts at 1 while the other int fields start at 0, so an instance whose spanNum was
	 * never set reports a span of 1.
	 */
	private int spanNum = 1;

	public Course() {

	}

	public int getWeek_num() {
		return week_num;
	}

	public void setWeek_num(int week_num) {
		this.week_num = week_num;
	}

	public int getTime_type() {
		return time_type;
	}

	public void setTime_type(int time_type) {
		this.time_type = time_type;
	}

	public int getTeacher_type() {
		return teacher_type;
	}

	public void setTeacher_type(int teacher_type) {
		this.teacher_type = teacher_type;
	}

	public String getTeacher_userName() {
		return teacher_userName;
	}

	public void setTeacher_userName(String teacher_userName) {
		this.teacher_userName = teacher_userName;
	}

	public String getTeacher_userId() {
		return teacher_userId;
	}

	public void setTeacher_userId(String teacher_userId) {
		this.teacher_userId = teacher_userId;
	}

	public int getSpanNum() {
		return spanNum;
	}

	public void setSpanNum(int spanNum) {
		this.spanNum = spanNum;
	}

}
