/*
 * Checks the attendance screen, which shows a month calendar that marks swipe days and, under it,
 * the swipes of the selected day. Expected cells are built from today's date and the seed's swipe
 * offsets, so the test holds whatever day it runs on. Other tests cover paging between months,
 * where the title shows the page's selected day and no page carries marks from another month. The
 * top-right fence button opens only when the student's card mobile number is set.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.AttendanceActivity;
import com.belmenex.yellowhat.home.activity.RailRecordListActivity;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.view.CalendarDateView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

public class AttendanceActivityTest extends AppTest {

	/** Day cells of the page shown: this month's as "d", with "*" when marked; other months' as "-" or "-*" */
	private static List<String> cells(CalendarDateView cdv) {
		// page() is null until the calendar has been laid out, and the loop guard then returns an
		// empty list.
		ViewGroup page = page(cdv);
		List<String> out = new ArrayList<>();
		for (int r = 0; page != null && r < page.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) page.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView t = row.getChildAt(c).findViewById(R.id.text);
				// A cell counts as marked when its background was created from
				// background_item_date.
				boolean marked = shadowOf(t.getBackground()).getCreatedFromResId() == R.drawable.background_item_date;
				// The text colour 0xff444444 picks out days of the shown month, e.g. "12*" for a
				// marked 12th. Other months' days become "-".
				out.add((t.getCurrentTextColor() == 0xff444444 ? t.getText() : "-") + (marked ? "*" : ""));
			}
		}
		return out;
	}

	/** The month page shown, null until a layout pass has made the pages */
	private static ViewGroup page(CalendarDateView cdv) {
		for (int i = 0; i < cdv.getChildCount(); i++) {
			// Month pages sit side by side, and the one shown is the child whose left edge equals
			// the scroll offset.
			if (cdv.getChildAt(i).getLeft() == cdv.getScrollX()) {
				return (ViewGroup) cdv.getChildAt(i);
			}
		}
		return null;
	}

	/** Cells expected for the month of day: the seed's swipes of C1001 fall 0, 1, 2 and 7 days ago */
	private static List<String> expected(Calendar month) {
		TreeSet<Integer> days = new TreeSet<>();
		// Only offsets that land in the given month mark a day. When today is the 1st, the 1-, 2-
		// and 7-day-ago swipes fall in the month before.
		for (int ago : new int[] {0, 1, 2, 7}) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -ago);
			if (c.get(Calendar.MONTH) == month.get(Calendar.MONTH) && c.get(Calendar.YEAR) == month.get(Calendar.YEAR)) {
				days.add(c.get(Calendar.DAY_OF_MONTH));
			}
		}
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// The number of leading blank cells is the weekday of the 1st counted from Sunday. If the
		// 1st is a Wednesday, lead is 3 and cells 0 to 2 are "-".
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		List<String> out = new ArrayList<>();
		// The page has 42 cells, 6 rows of 7, so trailing days of the next month are "-" too.
		for (int i = 0; i < 42; i++) {
			int d = i - lead + 1;
			// d = i - lead + 1, so with lead 3 the cell at i = 3 is day 1. Days outside the month
			// are never marked.
			out.add(d < 1 || d > c.getActualMaximum(Calendar.DAY_OF_MONTH) ? "-" : d + (days.contains(d) ? "*" : ""));
		}
		return out;
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes each row a fresh view, so no state carries over from a
			// recycled row.
			View v = list.getAdapter().getView(i, null, list);
			// The in icon gives "进", and any other icon is read as "出".
			int icon = shadowOf(((ImageView) v.findViewById(R.id.icon_iv)).getDrawable()).getCreatedFromResId();
			out.add((icon == R.mipmap.icon_jin ? "进 " : "出 ") + ((TextView) v.findViewById(R.id.content_tv)).getText());
		}
		return out;
	}

	@Test
	public void daySwipesMonthMarksAndTapOnAnotherDay() {
		loginAs("u001");
		AttendanceActivity att = open(AttendanceActivity.class, null);
		final CalendarDateView cdv = att.findViewById(R.id.calendarDateView);
		final ListView list = att.findViewById(R.id.data_lv);
		final Calendar today = Calendar.getInstance();
		// On opening, the title shows today in zero-padded yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), text(att, R.id.top_center_tv));
		// Both the day list and the calendar marks arrive asynchronously, so the test waits on
		// both.
		waitFor(() -> list.getAdapter().getCount() == 4 && cells(cdv).equals(expected(today)));
		assertEquals("[进 张小明 上午进校, 出 张小明 上午离校, 进 张小明 下午进校, 出 张小明 下午离校]", rows(list).toString());

		final Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// If yesterday falls in the previous month, the test pages back first so its cell is on
		// screen.
		if (yesterday.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
			cdv.setCurrentItem(cdv.getCurrentItem() - 1, false);
			waitFor(() -> cells(cdv).equals(expected(yesterday)));
		}
		// Yesterday's cell must carry a mark, because the seed has a swipe one day ago.
		int index = cells(cdv).indexOf(yesterday.get(Calendar.DAY_OF_MONTH) + "*");
		// The cell index is split into a row and a column. Index 16, for example, is row 2, column
		// 2.
		click(((ViewGroup) page(cdv).getChildAt(index / 7)).getChildAt(index % 7));
		// After a tap, the title switches to the unpadded yyyy-M-d form.
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(yesterday.getTime()), text(att, R.id.top_center_tv));
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("进 张小明 晚自习进校", rows(list).get(4));
	}

	@Test
	public void pagingTheMonthReloadsIt() {
		loginAs("u001");
		AttendanceActivity att = open(AttendanceActivity.class, null);
		final CalendarDateView cdv = att.findViewById(R.id.calendarDateView);
		final Calendar month = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		waitFor(() -> cells(cdv).equals(expected(month)));
		// The steps go forward two months and back two, ending on the current month.
		for (int step : new int[] {1, 1, -1, -1}) {
			cdv.setCurrentItem(cdv.getCurrentItem() + step, false);
			month.add(Calendar.MONTH, step);
			// The page reports its selected day: today on this month's page, else the 1st.
			String day = step < 0 && month.get(Calendar.MONTH) == today.get(Calendar.MONTH) ? "-" + today.get(Calendar.DAY_OF_MONTH) : "-1";
			// The title reads year, 1-based month, then the day picked just above.
			assertEquals(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1) + day, text(att, R.id.top_center_tv));
			if (step > 0) {
				// A page built before its month's reply marks no day of another month.
				assertEquals(expected(month), cells(cdv));
			}
			// The marks for the month shown are checked again once its reply has arrived.
			waitFor(() -> cells(cdv).equals(expected(month)));
		}
	}

	@Test
	public void fenceNeedsTheCardMobile() {
		User user = loginAs("u001");
		// With the seeded mobile number, the fence button opens the rail record list.
		click(open(AttendanceActivity.class, null).findViewById(R.id.top_right_tv));
		waitForStarted(RailRecordListActivity.class);
		// Blanking the mobile and saving the user JSON under "user" makes the next screen read the
		// changed user.
		user.getStudentInfo().setMobile("");
		UILApplication.getInstance().saveValue("user", JSON.toJSONString(user));
		click(open(AttendanceActivity.class, null).findViewById(R.id.top_right_tv));
		assertEquals("该学生没有绑定学生安全卡！", ShadowToast.getTextOfLatestToast());
	}
}
