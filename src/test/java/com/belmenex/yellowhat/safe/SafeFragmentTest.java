/*
 * Drives SafeFragment on the main screen's second tab. The day's card track is drawn on AMap as
 * two polylines with start, middle and end markers, and the date picker loads another day. Alert
 * dialogs depend on the student's order state and the school's goods type. openSafeTab logs u001
 * in anew on each call and replaces safe and map, so the helpers always read the latest screen.
 * Records changed with server.set before openSafeTab decide which branch the fragment takes.
 */
package com.belmenex.yellowhat.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.activity.AnnualFeeActivity;
import com.belmenex.yellowhat.login.activity.DepositActivity;
import com.belmenex.yellowhat.login.activity.OrderActivity;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.belmenex.yellowhat.safe.fragment.SafeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class SafeFragmentTest extends AppTest {

	private View safe;
	private AMap map;

	/** Logs u001 (stu001) in, opens the main tabs and selects the safe tab. */
	private void openSafeTab() {
		// The grant keeps the permission dialog from standing in for the fragment's own dialogs.
		shadowOf(UILApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		loginAs("u001");
		TabMainActivity tab = open(TabMainActivity.class, null);
		// The fragment's view and map are taken before the tab is clicked.
		safe = fragmentView(tab, SafeFragment.class);
		map = ((MapView) safe.findViewById(R.id.map)).getMap();
		click(tab.findViewById(R.id.main_2_ll));
	}

	/** The markers' icon names, in the order drawn. */
	private String icons() {
		String out = "";
		for (Marker m : map.getMapScreenMarkers()) {
			// Each marker's icon name is looked up from the resource its bitmap was made from,
			// such as "map_start". Names are joined with spaces, and trim drops the last one.
			out += safe.getResources().getResourceEntryName(shadowOf(m.getIcon().getBitmap()).getCreatedFromResId()) + " ";
		}
		return out.trim();
	}

	/** Waits for the shown alert dialog with that message. */
	private static AlertDialog dialog(String message) {
		// The one-element array lets the lambda keep its match. All shown dialogs are scanned,
		// because the wanted one need not be the latest.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Concatenating with "" turns a null message into "null", so a dialog without a
				// message simply fails to match.
				if (d.isShowing() && d instanceof AlertDialog && message.equals("" + shadowOf((AlertDialog) d).getMessage())) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private DatePickerDialog pickDate() {
		click(safe.findViewById(R.id.date_ll));
		// Clicking the date row leaves a DatePickerDialog as the latest dialog.
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void tracksTodayAndPickedDate() {
		openSafeTab();
		waitFor(() -> map.getPolylines().size() == 2);
		// Newest first: the first point of each half is its end.
		assertEquals("map_end map_default map_start map_end_red map_default_red map_start_red", icons());
		assertEquals(3, map.getPolylines().get(0).getPoints().size());
		// The first track is drawn in argb(255, 100, 149, 237) and the second in Color.RED.
		assertEquals(Color.argb(255, 100, 149, 237), map.getPolylines().get(0).getColor());
		assertEquals(Color.RED, map.getPolylines().get(1).getColor());
		assertEquals("安全卡电量：充电中", text(safe, R.id.power_tv));

		// Yesterday has two morning points only.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		DatePickerDialog picker = pickDate();
		// Calendar.MONTH counts from 0 and goes to updateDate as is. The shown date adds 1 without
		// padding, so month index 0 reads "1".
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(picker.getButton(Dialog.BUTTON_POSITIVE));
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH),
				text(safe, R.id.date_tv));
		waitFor(() -> map.getPolylines().size() == 2);
		// Yesterday yields only an end and a start marker.
		assertEquals("map_end map_start", icons());
		assertEquals("安全卡电量：88%", text(safe, R.id.power_tv));
	}

	@Test
	public void unorderedStatesOfferThePageOfTheGoodsType() {
		// Each case gives the order state, the school's goods type, the page expected and the end
		// of the prompt. Only OrderActivity receives a "state" extra, 0 here, so the others read
		// the default -1.
		Object[][] cases = {
				{0, 0, OrderActivity.class, "订购移动电子考勤业务即可免押金绑定，是否跳转到订购页面?"},
				{10, 1, DepositActivity.class, "交纳押金即可免费绑定，是否跳转到押金支付页面?"},
				{11, 2, AnnualFeeActivity.class, "支付移动电子考勤业务服务费后绑定，是否跳转支付页面?"}};
		for (Object[] c : cases) {
			server.set("smsOrders", "studentId", "stu001", "state", c[0]);
			server.set("schools", "_id", "sch001", "smsOrder_goods_type", c[1]);
			openSafeTab();
			AlertDialog prompt = dialog("您的孩子暂未绑定校园安全卡，" + c[3]);
			// No markers are drawn while the student has no order.
			waitFor(() -> map.getMapScreenMarkers().isEmpty());
			click(prompt.getButton(Dialog.BUTTON_POSITIVE));
			@SuppressWarnings("unchecked")
			int state = waitForStarted((Class<? extends Activity>) c[2]).getIntExtra("state", -1);
			assertEquals(c[2] == OrderActivity.class ? 0 : -1, state);
		}
		// Without an order no track is drawn for another date either.
		assertEquals("请订购移动电子考勤业务！", clickForToast(pickDate().getButton(Dialog.BUTTON_POSITIVE)));
	}

	@Test
	public void orderUnderReviewAndCardNotIssued() {
		// Under review since now (the stand-in counts an older review as done).
		server.set("smsOrders", "studentId", "stu001", "state", 1);
		// The review time is set to now so the order still counts as under review.
		server.set("smsOrders", "studentId", "stu001", "time", System.currentTimeMillis());
		openSafeTab();
		// With the school's goods type as the server holds it, state 1 starts OrderActivity at
		// once with state 1 rather than showing a prompt.
		assertEquals(1, waitForStarted(OrderActivity.class).getIntExtra("state", -1));

		server.set("schools", "_id", "sch001", "smsOrder_goods_type", 1);
		openSafeTab();
		// With goods type 1, the same state shows a waiting dialog instead.
		dialog("正在订购中，请耐心等候！");

		server.set("smsOrders", "studentId", "stu001", "state", 2);
		server.set("students", "_id", "stu001", "cardId", "");
		// State 2 with empty card id and mobile gives both the wait-for-card dialog and the
		// no-card toast.
		server.set("students", "_id", "stu001", "mobile", "");
		openSafeTab();
		dialog("已订购成功，请等待系统管理员绑卡和发卡！");
		assertTrue(ShadowToast.showedToast("该学生没有绑定学生安全卡！"));
	}
}
