/*
 * Checks the fence-record list for a logged-in parent. The two newest rows show a leave and an
 * enter event with red or green type labels and their notes. Tapping either row opens the point
 * screen, whose map holds one titled marker at that event's coordinates, with its info window open
 * and the camera centred on it at zoom 16. A second test blanks the student's mobile in the saved
 * user and expects a toast instead.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.RailPointActivity;
import com.belmenex.yellowhat.home.activity.RailRecordListActivity;
import com.belmenex.yellowhat.login.unit.User;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RailRecordListActivityTest extends AppTest {

	@Test
	public void recordsListedAndTapShowsThePointOnTheMap() {
		loginAs("u001");
		RailRecordListActivity list = open(RailRecordListActivity.class, null);
		final LRecyclerView lv = (LRecyclerView) list.findViewById(R.id.list_lv);
		// Polls until the adapter reports five items and the second row has a view holder, so both
		// rows read below exist.
		waitFor(() -> lv.getAdapter().getItemCount() == 5 && lv.findViewHolderForAdapterPosition(1) != null);
		// Newest first: today 17:08 left the school fence, 07:41 entered it.
		View left = lv.findViewHolderForAdapterPosition(0).itemView;
		View entered = lv.findViewHolderForAdapterPosition(1).itemView;
		assertRow(left, "离开围栏", Color.parseColor("#F44336"), "离开学校围栏");
		assertRow(entered, "进入围栏", Color.parseColor("#4CAF50"), "进入学校围栏");
		String time = ((TextView) entered.findViewById(R.id.time_tv)).getText().toString();
		assertEquals(true, time.endsWith(" 07:41:00"));

		for (int row = 0; row < 2; row++) {
			// Each pass taps a row, then opens the started point screen with the very intent it
			// was started with.
			click(lv.findViewHolderForAdapterPosition(row).itemView);
			Intent intent = waitForStarted(RailPointActivity.class);
			RailPointActivity point = open(RailPointActivity.class, intent);
			AMap map = ((MapView) point.findViewById(R.id.map)).getMap();
			List<Marker> markers = map.getMapScreenMarkers();
			assertEquals(1, markers.size());
			Marker marker = markers.get(0);
			assertEquals(row == 0 ? "离开围栏" : "进入围栏", marker.getTitle());
			assertEquals(row == 0 ? 39.9089 : 39.9091, marker.getPosition().latitude, 1e-9);
			assertEquals(row == 0 ? 116.3968 : 116.3971, marker.getPosition().longitude, 1e-9);
			assertEquals(true, marker.getSnippet().endsWith(row == 0 ? " 17:08:00" : " 07:41:00"));
			assertEquals(true, marker.isInfoWindowShown());
			// The camera latitude follows the marker: row 0 gives 39.9089 and row 1 gives 39.9089
			// + 0.0002 = 39.9091.
			assertEquals(39.9089 + row * 0.0002, map.getCameraPosition().target.latitude, 1e-9);
			assertEquals(16f, map.getCameraPosition().zoom, 0f);
		}
	}

	@Test
	public void studentWithoutSafetyCardGetsToast() {
		User user = loginAs("u001");
		// An empty mobile on the student info stands for a student without a safety card, and
		// saving the user JSON again lets the screen read that change.
		user.getStudentInfo().setMobile("");
		UILApplication.getInstance().saveValue("user", JSON.toJSONString(user));
		open(RailRecordListActivity.class, null);
		assertEquals("该学生没有绑定学生安全卡！", ShadowToast.getTextOfLatestToast());
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
	}

	private static void assertRow(View row, String type, int color, String note) {
		TextView type_tv = (TextView) row.findViewById(R.id.type_tv);
		assertEquals(type, type_tv.getText().toString());
		assertEquals(color, type_tv.getCurrentTextColor());
		assertEquals(note, ((TextView) row.findViewById(R.id.sub_title_tv)).getText().toString());
	}
}
