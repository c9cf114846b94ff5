package com.belmenex.yellowhat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.me.activity.StudetActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class StudetActivityTest extends AppTest {

	/** Waits until the latest toast (shown now or later) reads text. */
	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Puts a 1x1 PNG into the pictures folder. */
	static File writePicture(String name) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4f4YBAASZAcwPiojEAAAAAElFTkSuQmCC", 0));
		}
		return file;
	}

	/** Picks the newest picture in the image picker the caller started. */
	static void pickPicture(Activity caller) {
		Intent request = waitForStarted(MultiImageSelectorActivity.class);
		MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, request);
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
		click(root.getChildAt(2));
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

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
		assertEquals(Instant.ofEpochMilli(1426118400000L).atZone(ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("yyyy-M-d")), text(screen, R.id.birth_tv));
		assertEquals("男", text(screen, R.id.sex_tv));
		assertEquals("三年级2班", text(screen, R.id.class_tv));
		ListView teachers = (ListView) screen.findViewById(R.id.teacher_lv);
		assertEquals(3, teachers.getAdapter().getCount());
		TextView first = (TextView) teachers.getAdapter().getView(0, null, teachers).findViewById(R.id.name_tv);
		assertEquals("王丽 语文（班主任）", first.getText().toString());

		click(screen.findViewById(R.id.head_iv));
		writePicture("head.png");
		pickPicture(screen);
		toast("头像修改成功");
		assertTrue(loginAs("u001").getStudentInfo().getHeadimgurl().endsWith("_head.png"));
	}
}
