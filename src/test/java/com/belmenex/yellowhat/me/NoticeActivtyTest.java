/*
 * Pages through the notice list held in an LRecyclerView. The first load shows 10 notices and
 * loadMore appends the last one, making 11. A further loadMore adds nothing, and refresh goes back
 * to the first 10. Tapping a row opens NoticeDetailActivity, which shows the same title and time
 * and gives the HTML body to its WebView.
 */
package com.belmenex.yellowhat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.me.activity.NoticeActivty;
import com.belmenex.yellowhat.me.activity.NoticeDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;

import java.time.LocalDate;

public class NoticeActivtyTest extends AppTest {

	@Test
	public void pagesRefreshesAndOpensDetail() {
		loginAs("u001");
		// Sets the first news record's title and HTML info. The row's subtitle then shows a phrase
		// from that body, and its time reads yesterday at 09:00.
		server.set("news", "title", "校园开放日", "info", "<p style=\"color:#c00\">本周六为校园开放日，欢迎家长参观。</p>");
		Fresco.initialize(UILApplication.getInstance());
		NoticeActivty screen = open(NoticeActivty.class, null);
		LRecyclerView list = (LRecyclerView) screen.findViewById(R.id.list_lv);
		// The child count must also be positive so that getChildAt(0) returns a laid-out row.
		waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertEquals("学校通知", text(row, R.id.type_tv));
		assertEquals("校园开放日", text(row, R.id.title_tv));
		assertEquals("欢迎家长参观", text(row, R.id.sub_title_tv));
		// LocalDate.toString gives yyyy-MM-dd, to which " 09:00" is appended, for example
		// "2024-05-09 09:00".
		String yesterday = LocalDate.now().minusDays(1) + " 09:00";
		assertEquals(yesterday, text(row, R.id.time_tv));

		// 11 notices reach this class: the grade 6 one does not.
		list.loadMore();
		waitFor(() -> list.getAdapter().getItemCount() == 11);
		list.loadMore();
		// The second loadMore finds nothing more. refresh then reloads page one, so the count
		// drops back to 10.
		list.refresh();
		waitFor(() -> list.getAdapter().getItemCount() == 10);

		click(list.getChildAt(0));
		NoticeDetailActivity detail = open(NoticeDetailActivity.class, waitForStarted(NoticeDetailActivity.class));
		waitFor(() -> text(detail, R.id.title_tv).length() > 0);
		assertEquals("校园开放日", text(detail, R.id.title_tv));
		assertEquals(yesterday, text(detail, R.id.time_tv));
		// The detail passes the stored HTML to loadDataWithBaseURL unchanged.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.main_wb)).getLastLoadDataWithBaseURL().data
				.contains("<p style=\"color:#c00\">本周六为校园开放日，欢迎家长参观。</p>"));
	}
}
