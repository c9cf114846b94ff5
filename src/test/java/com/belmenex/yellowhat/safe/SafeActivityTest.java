/*
 * Lists the student's open and closed safety projects in SafeActivity's two grids and opens their
 * details. detail taps an item, opens the SafeDetailActivity it started and waits for the name,
 * because the detail loads after opening. An open project shows its opening date, picture pager
 * and grid. A closed project hides all three.
 */
package com.belmenex.yellowhat.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.safe.activity.SafeActivity;
import com.belmenex.yellowhat.safe.activity.SafeDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class SafeActivityTest extends AppTest {

	/** Taps the grid's item and opens the detail it starts, once loaded. */
	private static SafeDetailActivity detail(GridView grid, int i) {
		// The view argument is null, and i serves as both position and id.
		grid.performItemClick(null, i, i);
		SafeDetailActivity d = open(SafeDetailActivity.class, waitForStarted(SafeDetailActivity.class));
		waitFor(() -> text(d, R.id.name_tv).length() > 0);
		return d;
	}

	private static int visibility(SafeDetailActivity d, int id) {
		return d.findViewById(id).getVisibility();
	}

	@Test
	public void listsProjectsAndOpensTheirDetails() {
		loginAs("u001");
		Fresco.initialize(UILApplication.getInstance());
		SafeActivity screen = open(SafeActivity.class, null);
		GridView open = (GridView) screen.findViewById(R.id.open_gv);
		GridView closed = (GridView) screen.findViewById(R.id.close_gv);
		// Both grids fill separately, so both counts must be non-zero before anything is compared.
		waitFor(() -> open.getAdapter().getCount() > 0 && closed.getAdapter().getCount() > 0);
		assertEquals("张小明", text(screen, R.id.name_tv));
		// The school name and class name are joined with no separator.
		assertEquals("阳光实验小学三年级2班", text(screen, R.id.school_tv));
		assertEquals(2, open.getAdapter().getCount());
		assertEquals("校园安全卡", rowText(open, 0, R.id.name_tv));
		assertEquals("学生意外伤害保险", rowText(open, 1, R.id.name_tv));
		assertEquals(2, closed.getAdapter().getCount());
		assertEquals("校车安全监控", rowText(closed, 0, R.id.name_tv));

		SafeDetailActivity d = detail(open, 0);
		assertEquals("校园安全卡", text(d, R.id.name_tv));
		assertEquals("校园安全服务中心", text(d, R.id.company_tv));
		assertEquals("保障对象：全体学生", text(d, R.id.target_tv));
		assertEquals("实施单位：校园安全服务中心", text(d, R.id.first_title_tv));
		assertEquals("开通状态：已开通", text(d, R.id.second_title_tv));
		// The opening date lies 30 days before today, formatted yyyy-M-d without padding, for
		// example "2024-3-5".
		assertEquals("开通时间：" + LocalDate.now().minusDays(30).format(DateTimeFormatter.ofPattern("yyyy-M-d")),
				text(d, R.id.three_title_tv));
		assertTrue(shadowOf((WebView) d.findViewById(R.id.content_tv)).getLastLoadDataWithBaseURL().data.contains("刷卡考勤，实时定位。"));
		ViewGroup roll = (ViewGroup) d.findViewById(R.id.roll_vp);
		// roll_vp is a container whose first child is the ViewPager; it holds one picture here.
		assertEquals(1, ((ViewPager) roll.getChildAt(0)).getAdapter().getCount());
		assertEquals(1, ((GridView) d.findViewById(R.id.pic_gv)).getAdapter().getCount());

		// Index 1 of the closed grid is its second project.
		d = detail(closed, 1);
		assertEquals("心理健康辅导", text(d, R.id.name_tv));
		assertEquals("开通状态：未开通", text(d, R.id.second_title_tv));
		assertEquals(View.GONE, visibility(d, R.id.three_title_tv));
		assertEquals(View.GONE, visibility(d, R.id.roll_vp));
		assertEquals(View.GONE, visibility(d, R.id.gv_ll));
	}
}
