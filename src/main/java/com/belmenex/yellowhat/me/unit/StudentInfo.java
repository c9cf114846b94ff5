/*
 * Holds a student's record, class and school as three nested objects, reached only through plain
 * getters and setters.
 */
package com.belmenex.yellowhat.me.unit;

public class StudentInfo {

	private Student studentInfo;
	private ClassInfo classInfo;
	private School schoolInfo;

	public Student getStudentInfo() {
		return studentInfo;
	}

	public void setStudentInfo(Student studentInfo) {
		this.studentInfo = studentInfo;
	}

	public ClassInfo getClassInfo() {
		return classInfo;
	}

	public void setClassInfo(ClassInfo classInfo) {
		this.classInfo = classInfo;
	}

	public School getSchoolInfo() {
		return schoolInfo;
	}

	public void setSchoolInfo(School schoolInfo) {
		this.schoolInfo = schoolInfo;
	}

}
