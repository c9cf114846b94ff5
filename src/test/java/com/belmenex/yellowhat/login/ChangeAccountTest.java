/*
 * Tests the account-change appeal opened from the login screen's change_tv link. A full appeal
 * with a picked ID photo is stored once, with the typed names and phones and an image URL whose
 * content equals the photo file. The submit button checks name, ID number, new phone, old phone
 * and photo in that order. A failed upload or a server refusal keeps the screen open with nothing
 * stored, and pickPhoto and fill share the setup among the tests.
 */
package com.belmenex.yellowhat.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.login.activity.ChangeAccount;
import com.belmenex.yellowhat.login.activity.LogInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ChangeAccountTest extends AppTest {

	/** The appeal screen as login's change_tv opens it */
	private static ChangeAccount openAppeal() {
		LogInActivity login = open(LogInActivity.class, null);
		click(login.findViewById(R.id.change_tv));
		// Opens the appeal with the exact intent the login screen started.
		return open(ChangeAccount.class, waitForStarted(ChangeAccount.class));
	}

	/** Puts a small PNG into the pictures folder, picks it in the picker the app opens and hands the result back */
	private static File pickPhoto(ChangeAccount appeal) throws Exception {
		File photo = writePicture("idcard.png", 16, 12);
		click(appeal.findViewById(R.id.photo_iv));
		pickPictures(appeal, "idcard.png");
		Bitmap preview = ((BitmapDrawable) ((ImageView) appeal.findViewById(R.id.photo_iv)).getDrawable()).getBitmap();
		// The preview is a scaled bitmap: the 16 by 12 source shows as 4 pixels wide.
		assertEquals(4, preview.getWidth());
		return photo;
	}

	/**
	 * Only the new phone varies, so a test can pass a malformed one; the other three fields get
	 * fixed values.
	 */
	private static void fill(Activity appeal, String newPhone) {
		type(appeal, R.id.name_et, "张小明");
		type(appeal, R.id.code_et, "110101201503120011");
		type(appeal, R.id.phone_et, newPhone);
		type(appeal, R.id.old_phone_et, "13800000002");
	}

	@Test
	public void submitsAppealWithPhoto() throws Exception {
		ChangeAccount appeal = openAppeal();
		File photo = pickPhoto(appeal);
		fill(appeal, "13800000009");
		click(appeal.findViewById(R.id.top_right_tv));
		waitForToast("申请已提交成功，请等待相应审核通知！");
		assertTrue(appeal.isFinishing());
		assertEquals(1, server.stored("userSetups").size());
		JSONObject kept = server.stored("userSetups").getJSONObject(0);
		assertEquals("张小明", kept.getString("studentName"));
		assertEquals("110101201503120011", kept.getString("ChinaCardId"));
		assertEquals("13800000002", kept.getString("oldMobile"));
		assertEquals("13800000009", kept.getString("newMobile"));
		// The stored imgUrl is fetched and compared byte for byte with the picked file, which
		// shows the upload kept the photo unchanged.
		File served = File.createTempFile("served", ".png");
		try (InputStream in = new URL(kept.getString("imgUrl")).openStream()) {
			Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(served.toPath()));
	}

	@Test
	public void checksEachField() {
		ChangeAccount appeal = openAppeal();
		View submit = appeal.findViewById(R.id.top_right_tv);
		// Each click stops at the first empty field, so filling in one field at a time moves the
		// toast down the list.
		click(submit);
		assertEquals("请填写学生姓名！", ShadowToast.getTextOfLatestToast());
		type(appeal, R.id.name_et, "张小明");
		click(submit);
		assertEquals("请填写学生身份证号！", ShadowToast.getTextOfLatestToast());
		type(appeal, R.id.code_et, "110101201503120011");
		click(submit);
		assertEquals("请填写新手机号！", ShadowToast.getTextOfLatestToast());
		type(appeal, R.id.phone_et, "13800000009");
		click(submit);
		assertEquals("请填写原手机号！", ShadowToast.getTextOfLatestToast());
		type(appeal, R.id.old_phone_et, "13800000002");
		click(submit);
		assertEquals("请上传本人身份证照片！", ShadowToast.getTextOfLatestToast());
		assertFalse(appeal.isFinishing());
	}

	@Test
	public void failedUploadOrRefusalKeepsTheScreen() throws Exception {
		ChangeAccount appeal = openAppeal();
		File photo = pickPhoto(appeal);
		byte[] data = Files.readAllBytes(photo.toPath());
		// 1380000 has only seven digits; it is rejected with a format message, but only after the
		// photo upload has gone through.
		fill(appeal, "1380000");
		// Deleting the file makes the first send fail at the upload.
		photo.delete();
		click(appeal.findViewById(R.id.top_right_tv));
		waitForToast("图片上传失败，发送失败，请重试！");
		Files.write(photo.toPath(), data);
		click(appeal.findViewById(R.id.top_right_tv));
		waitForToast("新手机号格式不正确");
		assertFalse(appeal.isFinishing());
		// Neither attempt stores an appeal.
		assertEquals(0, server.stored("userSetups").size());
	}
}
