/*
 * Tests where the splash screen leads, based on the saved user. With nobody saved it opens login,
 * and a saved account with one student opens the main tabs. An account without a student opens
 * binding, and a phone with two accounts shows a student choice whose picked item decides the
 * account and the next screen. A saved user the server doesn't know gets the server's message and
 * then the login screen.
 */
package com.belmenex.yellowhat.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.activity.BindActivity;
import com.belmenex.yellowhat.login.activity.LogInActivity;
import com.belmenex.yellowhat.login.activity.LoginFlashActivity;
import com.belmenex.yellowhat.main.activity.TabMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginFlashActivityTest extends AppTest {

	@Test
	public void withoutSavedUserOpensLogin() {
		open(LoginFlashActivity.class, null);
		LogInActivity login = open(LogInActivity.class, waitForStarted(LogInActivity.class));
		assertEquals("登录", text(login, R.id.top_center_tv));
		assertNotNull(login.findViewById(R.id.phone_et));
		assertNotNull(login.findViewById(R.id.code_et));
	}

	@Test
	public void savedUserWithOneAccountOpensMainTabs() {
		loginAs("u003");
		open(LoginFlashActivity.class, null);
		assertNotNull(waitForStarted(TabMainActivity.class));
	}

	@Test
	public void accountWithoutStudentOpensBind() {
		loginAs("u004");
		LoginFlashActivity splash = open(LoginFlashActivity.class, null);
		assertNotNull(waitForStarted(BindActivity.class));
		// The splash finishes once it has routed.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void phoneWithTwoStudentsAsksWhichOne() {
		loginAs("u001");
		LoginFlashActivity splash = open(LoginFlashActivity.class, null);
		// The dialog comes after the server answers, so the test polls until it exists.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择学生", shadowOf(dialog).getTitle().toString());
		assertArrayEquals(new CharSequence[] {"张小明", "张小红"}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(1);
		assertNotNull(waitForStarted(TabMainActivity.class));
		// Item 1 is the second student, whose account is u002.
		assertEquals("u002", Tool.getUser().get_id());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void unboundAccountAmongSeveralOpensBind() {
		loginAs("u001");
		// Clearing u002's studentId on the server turns its entry into the unbound label.
		server.set("users", "_id", "u002", "studentId", null);
		open(LoginFlashActivity.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"张小明", "未绑定学生"}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(1);
		assertNotNull(waitForStarted(BindActivity.class));
	}

	@Test
	public void refusalShowsServerMessageAndOpensLogin() {
		// Only an _id is saved, and u999 is unknown to the server.
		UILApplication.getInstance().saveValue("user", "{\"_id\":\"u999\"}");
		open(LoginFlashActivity.class, null);
		waitForToast("用户不存在，请重新登录");
		assertNotNull(waitForStarted(LogInActivity.class));
	}
}
