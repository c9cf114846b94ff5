/*
 * Checks the timetable grid: course cells sit in their weekday column, with their top margin and
 * height derived from period index and span. Column 0 of the body gives the period height, and the
 * inset gap comes from a one-period course. Weekday columns 1 to 5 each hold four courses, and the
 * weekend columns hold none.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.home.activity.CourseActivity;

import org.junit.Test;

public class CourseActivityTest extends AppTest {

	@Test
	public void coursesSitOnTheirWeekdayAndPeriod() {
		loginAs("u001");
		CourseActivity course = open(CourseActivity.class, null);
		assertEquals("课程表", text(course, R.id.top_center_tv));
		// Child 1 of the timetable view is the body, and its children are column 0 plus one column
		// per day.
		final ViewGroup body = (ViewGroup) ((ViewGroup) course.findViewById(R.id.ctv)).getChildAt(1);
		waitFor(() -> ((ViewGroup) body.getChildAt(1)).getChildCount() == 4);
		// The height of a column-0 cell is taken as one period's height.
		int cell = ((ViewGroup) body.getChildAt(0)).getChildAt(0).getLayoutParams().height;
		// The first Monday course spans one period, so half the shortfall from a full cell is the
		// inset. A cell of 100 and a course of 90 give a gap of 5.
		int gap = (cell - ((FrameLayout.LayoutParams) ((ViewGroup) body.getChildAt(1)).getChildAt(0).getLayoutParams()).height) / 2;
		// {weekday column, index in it, period, periods spanned, text}
		Object[][] expected = {{1, 0, 0, 1, "语文\n王丽"}, {1, 3, 4, 2, "体育\n孙涛"}, {2, 2, 2, 1, "科学\n周敏"},
				{5, 2, 2, 1, "品德\n王丽"}};
		for (Object[] e : expected) {
			TextView tv = (TextView) ((ViewGroup) body.getChildAt((Integer) e[0])).getChildAt((Integer) e[1]);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv.getLayoutParams();
			assertEquals(e[4], tv.getText().toString());
			// For example, 体育 starts at period 4: with cell 100 and gap 5, its top margin is 405
			// and its height over 2 periods is 190.
			assertEquals(cell * (Integer) e[2] + gap, lp.topMargin);
			assertEquals(cell * (Integer) e[3] - 2 * gap, lp.height);
		}
		// Day columns run from 1 to 7. Only Monday to Friday have courses.
		for (int day = 1; day <= 7; day++) {
			assertEquals(day <= 5 ? 4 : 0, ((ViewGroup) body.getChildAt(day)).getChildCount());
		}
	}
}
