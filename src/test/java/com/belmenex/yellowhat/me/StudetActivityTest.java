/*
 * Checks that StudetActivity shows u001's student profile and three teachers. It then uploads a
 * new avatar from a picture written and picked in the test, and a fresh login must report a head
 * image URL ending in "_head.png".
 */
package com.belmenex.yellowhat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.me.activity.StudetActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class StudetActivityTest extends AppTest {

	@Test
	public void showsStudentAndUploadsNewAvatar() throws Exception {
		loginAs("u001");
		Fresco.initialize(UILApplication.getInstance());
		StudetActivity screen = open(StudetActivity.class, null);
		assertEquals("张小明", text(screen, R.id.name_tv));
		assertEquals("张小明", text(screen, R.id.name2_tv));
		assertEquals("阳光实验小学", text(screen, R.id.school_tv));
		assertEquals("阳光实验小学", text(screen, R.id.schoolName_tv));
		assertEquals("20230101", text(screen, R.id.schoolNum_tv));
		// The birth date is stored as epoch milliseconds and shown in the device's zone as
		// yyyy-M-d without zero padding. The expected text is built the same way, so the check
		// holds in any zone.
		assertEquals(Instant.ofEpochMilli(1426118400000L).atZone(ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("yyyy-M-d")), text(screen, R.id.birth_tv));
		assertEquals("男", text(screen, R.id.sex_tv));
		assertEquals("三年级2班", text(screen, R.id.class_tv));
		ListView teachers = (ListView) screen.findViewById(R.id.teacher_lv);
		assertEquals(3, teachers.getAdapter().getCount());
		// Each teacher row joins the name with the subject and role.
		assertEquals("王丽 语文（班主任）", rowText(teachers, 0, R.id.name_tv));

		click(screen.findViewById(R.id.head_iv));
		writePicture("head.png", 1, 1);
		pickPictures(screen, "head.png");
		waitForToast("头像修改成功");
		// Logging in again fetches the student info anew, so the changed head image URL is read
		// from the server.
		assertTrue(loginAs("u001").getStudentInfo().getHeadimgurl().endsWith("_head.png"));
	}
}
