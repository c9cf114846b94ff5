/*
 * Runs the SMS order flow against the test server. OrderActivity opens with a "state" extra that
 * sets its button. The button starts OrderSureAcivity, which checks the phone number and code
 * before it posts the order. Each test logs in first. It then checks toasts, activity results and
 * the order state that stateOf reads back from the server afterwards.
 */
package com.belmenex.yellowhat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.login.activity.OrderActivity;
import com.belmenex.yellowhat.login.activity.OrderSureAcivity;
import com.belmenex.yellowhat.login.unit.OrderState;

import org.junit.Test;

import java.util.HashMap;

public class OrderActivityTest extends AppTest {

	private static OrderActivity order(int state) {
		// The int extra "state" alone decides the button's text and whether it is enabled, as the
		// second test shows case by case.
		return open(OrderActivity.class, new Intent().putExtra("state", state));
	}

	/** The order state the stand-in reports for the student, as SafeFragment asks for it. */
	private static int stateOf(String studentId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("studentId", studentId);
		// The response's resources field is JSON parsed into OrderState. In these tests its state
		// is 0 before any accepted order and 1 after a confirmed one.
		return JSON.parseObject(post("/smsOrder/state/find", params).getResources(), OrderState.class).getState();
	}

	/** Confirms with the fields typed and returns the toast that answers. */
	private static String confirm(OrderSureAcivity sure, String mobile, String code) {
		type(sure, R.id.moblie_et, mobile);
		type(sure, R.id.code_et, code);
		// Both fields are typed on every call, so each call overwrites whatever the previous call
		// left in them.
		return clickForToast(sure.findViewById(R.id.sure_bt));
	}

	@Test
	public void orderWithSmsCodePutsOrderUnderReviewAndCloses() {
		loginAs("u002");
		OrderActivity order = order(0);
		click(order.findViewById(R.id.sure_bt));
		Intent started = waitForStarted(OrderSureAcivity.class);
		OrderSureAcivity sure = open(OrderSureAcivity.class, started);
		// The screen has no send-code control: the code comes as the login's SMS does.
		server.sendSms("13800000001");
		// sendSms must run before smsCode so that the server holds a code for this number to hand
		// back.
		assertEquals("订购申请提交成功，请稍后5-10分钟重试该功能！", confirm(sure, "13800000001", server.smsCode("13800000001")));
		assertTrue(sure.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sure).getResultCode());
		// The order is recorded under stu002, which is the student queried for the u002 login.
		assertEquals(1, stateOf("stu002"));
		shadowOf(order).receiveResult(started, shadowOf(sure).getResultCode(), shadowOf(sure).getResultIntent());
		assertTrue(order.isFinishing());
	}

	@Test
	public void buttonFollowsStateAndBackingOutKeepsPageOpen() {
		loginAs("u002");
		String[] texts = { "订购", "订购审核中，请稍后再试", "已退订，点击重新订购", "订购失败，点击重新订购", "退订失败" };
		int[] states = { 0, 1, 10, 11, 12 };
		for (int i = 0; i < states.length; i++) {
			Button bt = (Button) order(states[i]).findViewById(R.id.sure_bt);
			assertEquals(texts[i], bt.getText().toString());
			// The button is enabled for states 0, 10 and 11 and disabled for 1 and 12.
			assertEquals(states[i] != 1 && states[i] != 12, bt.isEnabled());
		}
		OrderActivity order = order(10);
		click(order.findViewById(R.id.sure_bt));
		shadowOf(order).receiveResult(waitForStarted(OrderSureAcivity.class), Activity.RESULT_CANCELED, null);
		assertFalse(order.isFinishing());
	}

	@Test
	public void confirmChecksFieldsAndCode() {
		loginAs("u002");
		OrderSureAcivity sure = open(OrderSureAcivity.class, null);
		assertEquals("请填写正确的手机号！", confirm(sure, " ", "123456"));
		assertEquals("请填写验证码！", confirm(sure, "13800000001", ""));
		String code = server.sendSms("13800000001");
		// A wrong code is chosen so that it never equals the sent one: if the sent code is
		// "000000" the test types "111111", otherwise "000000".
		assertEquals("验证码错误", confirm(sure, "13800000001", "000000".equals(code) ? "111111" : "000000"));
		assertFalse(sure.isFinishing());
		// A rejected code posts nothing, so the student's state stays at 0.
		assertEquals(0, stateOf("stu002"));
	}
}
