package com.belmenex.yellowhat.me.unit;

import java.util.List;

/**
 * Class record: id, grade, class name and the teachers of the class.
 */
public class ClassInfo {
	private String _id;
	/**
	 * Index into R.array.grade.
	 */
	private int grade;
	private String className;
	private List<Teacher> teachers;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<Teacher> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<Teacher> teachers) {
		this.teachers = teachers;
	}
}
