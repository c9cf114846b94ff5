/*
 * Walks the donation flow from a charity item's detail screen to the donation screen and then to
 * payment. The WeChat path is checked through the order record the server stored, the payment
 * request logged under the tag "yellowhat", and a failed payment result that leaves the donor list
 * unchanged. The second test covers the sponsor row, avatar clearing in recycled donor rows, and
 * Alipay doing nothing, with no activity started and no record added. An item that takes no
 * donations shows a toast and opens nothing.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.DonationActivity;
import com.belmenex.yellowhat.home.activity.DonationPayActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareDetailActivity;
import com.belmenex.yellowhat.wxapi.WXPayEntryActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DonationActivityTest extends AppTest {

	/**
	 * Donor rows use SimpleDraweeView, so Fresco is set up before each test.
	 */
	@Before
	public void initFresco() {
		Fresco.initialize(UILApplication.getInstance());
	}

	@Test
	public void donateThroughWeChatComesBackUnpaid() {
		loginAs("u003");
		final DonationActivity donation = fromDetail("g002");
		// The donor list gets its adapter only when the reply arrives, so the test waits on that
		// first.
		waitFor(() -> ((ListView) donation.findViewById(R.id.donation_lv)).getAdapter() != null);
		// The label reads goodsStyle (1: 助医) as the list and the detail do, not goodsType (0).
		assertEquals("[助医]儿童大病救助", text(donation, R.id.name_tv));
		assertEquals("爱心参与途径：线上捐款", text(donation, R.id.first_title_tv));
		assertEquals("捐赠标准：10元起捐", text(donation, R.id.second_title_tv));
		// This item has no sponsor, so the merchant row is hidden.
		assertEquals(View.GONE, donation.findViewById(R.id.title_merchant_ll).getVisibility());
		assertDonors(donation, "张伟", "￥20");

		click(donation.findViewById(R.id.sure_tv));
		DonationPayActivity pay = open(DonationPayActivity.class, waitForStarted(DonationPayActivity.class));
		assertEquals("[助医]儿童大病救助", text(pay, R.id.name_tv));
		// An empty amount is refused before any payment starts.
		assertEquals("请填写你要捐赠的金额！", clickForToast(pay.findViewById(R.id.sure_bt)));
		type(pay, R.id.money_et, "0");
		// A zero amount is refused as invalid.
		assertEquals("请输入正确的捐赠金额", clickForToast(pay.findViewById(R.id.sure_bt)));

		type(pay, R.id.money_et, "30");
		click(pay.findViewById(R.id.sure_bt));
		// The intent is kept so it can be delivered to the WeChat result screen later.
		Intent answer = waitForStarted(WXPayEntryActivity.class);
		assertTrue(pay.isFinishing());
		JSONArray donations = server.stored("donations");
		JSONObject kept = donations.getJSONObject(donations.size() - 1);
		assertEquals("so002", kept.getString("safetyOrderId"));
		assertEquals("30", kept.getString("paid"));
		assertEquals("刘芳", kept.getString("userName"));
		// The stored record matches the paying user and amount, and its state stays NOTPAY until a
		// payment result arrives.
		assertEquals("NOTPAY", kept.getString("state"));
		// The last log message under "yellowhat" that starts with "req########" holds the payment
		// request JSON after those 11 characters.
		JSONObject req = JSON.parseObject(ShadowLog.getLogsForTag("yellowhat").stream()
				.filter(l -> l.msg.startsWith("req########")).reduce((a, b) -> b).get().msg.substring(11));
		assertEquals(Const.WECHATAPPID, req.getString("appId"));
		// The request must carry the prepay_id that the server stored with the order.
		assertEquals(kept.getString("prepay_id"), req.getString("prepayId"));
		assertEquals("Sign=WXPay", req.getString("packageValue"));
		// The sign is 32 uppercase hex characters.
		assertTrue(req.getString("sign").matches("[0-9A-F]{32}"));

		// Delivering the captured intent runs the result screen, which reports failure here and
		// finishes.
		WXPayEntryActivity result = open(WXPayEntryActivity.class, answer);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		// Unpaid, so the donor list is unchanged.
		final DonationActivity again = fromDetail("g002");
		waitFor(() -> ((ListView) again.findViewById(R.id.donation_lv)).getAdapter() != null);
		assertDonors(again, "张伟", "￥20");
	}

	@Test
	public void sponsorRowShowsAndAlipaySendsNothing() {
		loginAs("u001");
		final DonationActivity donation = fromDetail("yellowhat_helper");
		waitFor(() -> ((ListView) donation.findViewById(R.id.donation_lv)).getAdapter() != null);
		assertEquals("[助学]小黄帽助学计划", text(donation, R.id.name_tv));
		// This item has a sponsor, so the merchant row is shown with its name.
		assertEquals(View.VISIBLE, donation.findViewById(R.id.title_merchant_ll).getVisibility());
		assertEquals("阳光企业", text(donation, R.id.title_merchant_tv));
		assertDonors(donation, "热心家长", "￥100", "刘芳", "￥50");
		// A donor without an avatar, drawn into a recycled row that had one, shows none.
		ListView lv = (ListView) donation.findViewById(R.id.donation_lv);
		// Row 1 is built first and then reused as the convertView for row 0, which has no avatar.
		// Its controller must not still point at row 1's picture.
		View recycled = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
		assertTrue(!String.valueOf(((SimpleDraweeView) recycled.findViewById(R.id.head_iv)).getController()).contains("/files/"));

		click(donation.findViewById(R.id.sure_tv));
		DonationPayActivity pay = open(DonationPayActivity.class, waitForStarted(DonationPayActivity.class));
		click(pay.findViewById(R.id.alpay_rl));
		type(pay, R.id.money_et, "5");
		// With Alipay chosen, confirming with amount 5 neither finishes the screen nor starts
		// anything.
		click(pay.findViewById(R.id.sure_bt));
		assertTrue(!pay.isFinishing());
		assertNull(Shadows.shadowOf(UILApplication.getInstance()).getNextStartedActivity());
		// The donation store keeps its count of 3, so Alipay sent no order.
		assertEquals(3, server.stored("donations").size());

		// An item that takes no donations: confirm opens nothing.
		DonationActivity none = open(DonationActivity.class, new Intent().putExtra("id", "g005"));
		// The toast comes once the item's reply shows that it takes no donations.
		waitForToast("该项目暂不接受捐赠");
		click(none.findViewById(R.id.sure_tv));
		assertNull(Shadows.shadowOf(UILApplication.getInstance()).getNextStartedActivity());
	}

	/**
	 * The donation screen is reached the way a user gets there, so it receives the extras the
	 * detail screen puts in. The button is clicked only once the reply has made it visible.
	 */
	private static DonationActivity fromDetail(String id) {
		final PublicWelfareDetailActivity detail = open(PublicWelfareDetailActivity.class,
				new Intent().putExtra("id", id));
		waitFor(() -> detail.findViewById(R.id.top_right_tv).getVisibility() == View.VISIBLE);
		click(detail.findViewById(R.id.top_right_tv));
		return open(DonationActivity.class, waitForStarted(DonationActivity.class));
	}

	/** Donor names and amounts, in list order. */
	private static void assertDonors(DonationActivity donation, String... nameAndPaid) {
		ListView lv = (ListView) donation.findViewById(R.id.donation_lv);
		// Arguments come as name and amount pairs, so half their number is the row count.
		assertEquals(nameAndPaid.length / 2, lv.getAdapter().getCount());
		for (int i = 0; i < nameAndPaid.length / 2; i++) {
			assertEquals(nameAndPaid[2 * i], rowText(lv, i, R.id.name_tv));
			assertEquals(nameAndPaid[2 * i + 1], rowText(lv, i, R.id.money_tv));
		}
	}
}
