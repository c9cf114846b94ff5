/*
 * Checks the annual-fee screen: it offers a 100-yuan pay button with WeChat preselected, and
 * paying while Alipay is chosen does nothing. After switching back to WeChat, the shared
 * DepositActivityTest.pay helper reports the failed-payment toast.
 */
package com.belmenex.yellowhat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.login.activity.AnnualFeeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AnnualFeeActivityTest extends AppTest {

	@Test
	public void wechatPayOfSchoolFeeComesBackUnpaid() {
		loginAs("u001");
		AnnualFeeActivity fee = open(AnnualFeeActivity.class, null);
		assertEquals("支付100元", text(fee, R.id.sure_bt));
		assertEquals(View.VISIBLE, fee.findViewById(R.id.weixin_iv).getVisibility());
		click(fee.findViewById(R.id.alpay_rl));
		assertEquals(View.VISIBLE, fee.findViewById(R.id.alpay_iv).getVisibility());
		assertEquals(View.GONE, fee.findViewById(R.id.weixin_iv).getVisibility());
		click(fee.findViewById(R.id.sure_bt));
		// With Alipay picked, the pay button brings up no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		click(fee.findViewById(R.id.weixin_rl));
		assertEquals(View.GONE, fee.findViewById(R.id.alpay_iv).getVisibility());
		assertEquals("支付失败！", DepositActivityTest.pay(fee));
	}
}
