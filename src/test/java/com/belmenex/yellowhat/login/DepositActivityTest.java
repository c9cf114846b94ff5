/*
 * Tests the deposit payment screen and holds the pay helper that AnnualFeeActivityTest also uses.
 * Tests steer the WeChat outcome through the static WXAPIFactory.testPayResult, where 0 gives the
 * success toast. The @After method puts back -1, so a paid result set by one test can't leak into
 * the next. Choosing Alipay makes the pay button do nothing, and a school id the server doesn't
 * know brings its refusal message while the screen stays open.
 */
package com.belmenex.yellowhat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.activity.DepositActivity;
import com.belmenex.yellowhat.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DepositActivityTest extends AppTest {

	@After
	public void unpaid() {
		WXAPIFactory.testPayResult = -1;
	}

	/** Pays on the screen and returns the toast of WeChat's answer. */
	static String pay(android.app.Activity screen) {
		// Paying starts the WeChat pay entry screen; opening it with that intent lets it read the
		// result and finish, and the paying screen finishes too.
		click(screen.findViewById(R.id.sure_bt));
		WXPayEntryActivity entry = open(WXPayEntryActivity.class, waitForStarted(WXPayEntryActivity.class));
		assertTrue(entry.isFinishing());
		assertTrue(screen.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void wechatPayOfSchoolAmountComesBackUnpaid() {
		loginAs("u002");
		DepositActivity deposit = open(DepositActivity.class, null);
		assertEquals("100元", text(deposit, R.id.money_tv));
		assertEquals(View.VISIBLE, deposit.findViewById(R.id.weixin_iv).getVisibility());
		assertEquals(View.GONE, deposit.findViewById(R.id.alpay_iv).getVisibility());
		assertEquals("支付失败！", pay(deposit));
	}

	@Test
	public void paidAnswerShowsSuccess() {
		loginAs("u002");
		// Set before the screen opens, so the pay entry screen reads a paid answer.
		WXAPIFactory.testPayResult = 0;
		assertEquals("支付成功", pay(open(DepositActivity.class, null)));
	}

	@Test
	public void alipayPaysNothingUntilWechatIsPickedAgain() {
		loginAs("u002");
		DepositActivity deposit = open(DepositActivity.class, null);
		click(deposit.findViewById(R.id.alpay_rl));
		assertEquals(View.VISIBLE, deposit.findViewById(R.id.alpay_iv).getVisibility());
		assertEquals(View.GONE, deposit.findViewById(R.id.weixin_iv).getVisibility());
		click(deposit.findViewById(R.id.sure_bt));
		assertNull(ShadowDialog.getLatestDialog());
		// No pay entry screen or other activity is started either.
		assertNull(shadowOf(UILApplication.getInstance()).getNextStartedActivity());
		click(deposit.findViewById(R.id.weixin_rl));
		assertEquals(View.VISIBLE, deposit.findViewById(R.id.weixin_iv).getVisibility());
		assertEquals(View.GONE, deposit.findViewById(R.id.alpay_iv).getVisibility());
		assertEquals("支付失败！", pay(deposit));
	}

	@Test
	public void refusedPrepayShowsServerMessage() {
		loginAs("u002");
		UILApplication app = UILApplication.getInstance();
		// Swapping sch001 for sch999 in the saved user JSON points the prepay request at a school
		// the server refuses.
		app.saveValue("user", app.getStrValue("user").replace("\"sch001\"", "\"sch999\""));
		DepositActivity deposit = open(DepositActivity.class, null);
		assertEquals("学校不存在", clickForToast(deposit.findViewById(R.id.sure_bt)));
		assertFalse(deposit.isFinishing());
	}
}
