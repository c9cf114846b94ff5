/*
 * Tests the SMS login screen as the splash opens it when no user is saved. sendCode requests a
 * code and waits until the server holds a new one, and logIn types that code and submits. The
 * tests then follow where login leads: one account goes to the main tabs, an account without a
 * student to the bind screen, and a phone with several accounts to a dialog whose choice decides
 * between the two. Local phone and code checks, a wrong code and the real-time resend countdown
 * are covered separately.
 */
package com.belmenex.yellowhat.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.activity.BindActivity;
import com.belmenex.yellowhat.login.activity.LogInActivity;
import com.belmenex.yellowhat.login.activity.LoginFlashActivity;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.main.activity.TabMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LogInActivityTest extends AppTest {

	/** The login screen as the splash opens it when nobody is saved */
	private static LogInActivity openLogin() {
		open(LoginFlashActivity.class, null);
		return open(LogInActivity.class, waitForStarted(LogInActivity.class));
	}

	/** Types the phone and asks for a new code; returns the code the stand-in sent */
	private static String sendCode(LogInActivity login, String phone) {
		// Kept so the wait below can tell a freshly issued code from one left by an earlier
		// request.
		String before = server.smsCode(phone);
		type(login, R.id.phone_et, phone);
		click(login.findViewById(R.id.time_tv));
		// a new code is a new string, even when it reads like the last one
		waitFor(() -> server.smsCode(phone) != null && server.smsCode(phone) != before);
		return server.smsCode(phone);
	}

	private static void logIn(LogInActivity login, String phone) {
		type(login, R.id.code_et, sendCode(login, phone));
		click(login.findViewById(R.id.sure_bt));
	}

	@Test
	public void logsInWithSmsCode() {
		LogInActivity login = openLogin();
		logIn(login, "13800000002");
		TabMainActivity main = open(TabMainActivity.class, waitForStarted(TabMainActivity.class));
		assertFalse(main.isFinishing());
		assertEquals("u003", Tool.getUser().get_id());
		assertEquals("张小明", Tool.getUser().getStudentInfo().getTruename());
		assertEquals(1, JSON.parseArray(UILApplication.getInstance().getStrValue("users"), User.class).size());
		assertTrue(login.isFinishing());
	}

	@Test
	public void checksPhoneAndCode() {
		LogInActivity login = openLogin();
		type(login, R.id.phone_et, "1380000000");
		click(login.findViewById(R.id.sure_bt));
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		// Clearing toasts makes the next assertion prove that the send button raised its own phone
		// error.
		ShadowToast.reset();
		click(login.findViewById(R.id.time_tv));
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phone_et, "13800000002");
		click(login.findViewById(R.id.sure_bt));
		assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.code_et, "123");
		click(login.findViewById(R.id.sure_bt));
		// A three-character code fails a separate local check, and no code was ever requested for
		// this phone.
		assertEquals("请输入正取的验证码！", ShadowToast.getTextOfLatestToast());
		assertNull(server.smsCode("13800000002"));
	}

	@Test
	public void wrongCodeShowsServerMessage() {
		LogInActivity login = openLogin();
		String code = sendCode(login, "13800000002");
		// Changes only the first character so the code is surely wrong: "1234" becomes "2234" and
		// "4821" becomes "1821".
		type(login, R.id.code_et, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		click(login.findViewById(R.id.sure_bt));
		waitForToast("验证码错误");
		assertTrue(Tool.isNoUser());
	}

	@Test
	public void routesToBindOrStudentChoice() {
		logIn(openLogin(), "13800000003");
		assertNotNull(waitForStarted(BindActivity.class));
		// 13800000003 belongs to u004, which has no student, so login leads to binding.
		assertEquals("u004", Tool.getUser().get_id());

		logIn(open(LogInActivity.class, null), "13800000001");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择您的学生", shadowOf(dialog).getTitle().toString());
		// Item 1 is the second account, u002, and both accounts end up in the saved users list.
		shadowOf(dialog).clickOnItem(1);
		assertNotNull(waitForStarted(TabMainActivity.class));
		assertEquals("u002", Tool.getUser().get_id());
		assertEquals(2, JSON.parseArray(UILApplication.getInstance().getStrValue("users"), User.class).size());

		// An account whose student was unbound is offered for binding.
		server.set("users", "_id", "u002", "studentId", null);
		logIn(open(LogInActivity.class, null), "13800000001");
		// The dialog is compared by reference, so the wait ends only when a new dialog appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"张小明", "未绑定学生"}, shadowOf(again).getItems());
		shadowOf(again).clickOnItem(1);
		assertNotNull(waitForStarted(BindActivity.class));
		assertEquals("u002", Tool.getUser().get_id());
	}

	/** The countdown runs on a java.util.Timer in real time: one tick a second for 60 s. */
	@Test
	public void codeButtonCountsDownAndResets() {
		LogInActivity login = openLogin();
		String code = sendCode(login, "13800000002");
		waitFor(() -> secondShown(login) > 0);
		assertEquals(59, secondShown(login));
		// A tap while counting down must not send a new code; the server's code is compared after
		// the countdown ends.
		click(login.findViewById(R.id.time_tv));
		int[] shown = {59};
		// The array lets the lambda record the value it read; each pass waits until the shown
		// number drops below the previous one, until it reaches 0.
		while (shown[0] > 0) {
			int before = shown[0];
			waitFor(() -> (shown[0] = secondShown(login)) < before);
		}
		assertEquals("获取验证码", text(login, R.id.time_tv));
		// the click while counting down sent no new code
		assertEquals(code, server.smsCode("13800000002"));
		click(login.findViewById(R.id.time_tv));
		waitFor(() -> !code.equals(server.smsCode("13800000002")));
	}

	/** The seconds the code button counts down, 0 when it does not show R.string.sendcode_second */
	private static int secondShown(LogInActivity login) {
		// Compares against each formatted string from 1 to 59; other text, such as the reset
		// label, matches none and gives 0.
		for (int s = 1; s < 60; s++) {
			if (text(login, R.id.time_tv).equals(login.getString(R.string.sendcode_second, s))) {
				return s;
			}
		}
		return 0;
	}
}
