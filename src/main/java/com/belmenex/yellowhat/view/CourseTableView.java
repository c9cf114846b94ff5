/*
 * Builds a fixed grid once in the constructor (a header row, a period-number column and seven
 * FrameLayout day columns, each cellHeight * PERIODS tall), then lets updateCourseViews place
 * courses as positioned children of those columns. A course's place and size come only from
 * margins and heights in pixels, derived from time_type and spanNum times cellHeight. The
 * dayColumns array is the shared state: the constructor fills it, and each update clears and
 * refills its columns.
 */
package com.belmenex.yellowhat.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.home.unit.Course;

import java.util.List;

/**
 * Weekly course table: a header of weekdays (周一 to 周日), a column of period numbers, and one
 * column per weekday holding the course cells. A course sits in column week_num (1 = 周一) from
 * period time_type (0 = first period) down over spanNum periods; its text is the subject
 * (R.array.subject indexed by teacher_type) and, on a second line, the teacher's name.
 */
public class CourseTableView extends LinearLayout {

    /**
     * The length of this array (seven) sets both the number of header cells and the number of day
     * columns.
     */
    private static final String[] WEEKS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * With cellHeight this fixes each day column's height, e.g. 8 * 60dp = 480dp.
     */
    private static final int PERIODS = 8;

    /**
     * Picked by teacher_type modulo the length, so teacher_type 9 gets the same color as type 2.
     */
    private static final int[] COLORS = {0xff5cb8e6, 0xff7fc97f, 0xfff0a35e, 0xffb18fe0, 0xffef7f8f,
            0xff58c9b9, 0xffe3c04d};

    /**
     * One period's height in pixels, converted once; every course's top and height is a multiple
     * of it.
     */
    private final int cellHeight;

    private final int labelWidth;

    private final FrameLayout[] dayColumns = new FrameLayout[WEEKS.length];

    private final String[] subjects;

    public CourseTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cellHeight = dp(60);
        labelWidth = dp(30);
        subjects = getResources().getStringArray(R.array.subject);

        LinearLayout header = new LinearLayout(context);
        header.addView(label(""), new LayoutParams(labelWidth, dp(36)));
        for (String week : WEEKS) {
            header.addView(label(week), new LayoutParams(0, dp(36), 1f));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        LinearLayout periodColumn = new LinearLayout(context);
        periodColumn.setOrientation(VERTICAL);
        for (int i = 1; i <= PERIODS; i++) {
            periodColumn.addView(label(String.valueOf(i)), new LayoutParams(labelWidth, cellHeight));
        }
        body.addView(periodColumn, new LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < WEEKS.length; i++) {
            dayColumns[i] = new FrameLayout(context);
            // Even indices (周一, 周三, 周五, 周日) get light gray and odd ones white, so adjacent days
            // alternate.
            dayColumns[i].setBackgroundColor(i % 2 == 0 ? 0xfff7f7f7 : Color.WHITE);
            // The fixed height keeps each course cell in line with the period labels beside it.
            body.addView(dayColumns[i], new LayoutParams(0, cellHeight * PERIODS, 1f));
        }
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the course cells with one cell per course of the list.
     */
    public void updateCourseViews(List<Course> courses) {
        // Clearing first means a repeated call with the same list replaces the cells instead of
        // stacking duplicates.
        for (FrameLayout column : dayColumns) {
            column.removeAllViews();
        }
        int gap = dp(1);
        for (Course course : courses) {
            TextView course_tv = new TextView(getContext());
            // teacher_type must lie within R.array.subject, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            String text = subjects[course.getTeacher_type()];
            if (!TextUtils.isEmpty(course.getTeacher_userName())) {
                text = text + "\n" + course.getTeacher_userName();
            }
            course_tv.setText(text);
            course_tv.setGravity(Gravity.CENTER);
            course_tv.setTextColor(Color.WHITE);
            course_tv.setTextSize(12);
            course_tv.setBackgroundColor(COLORS[course.getTeacher_type() % COLORS.length]);
            // At density 2, cellHeight is 120px and gap 2px; for time_type 2 and spanNum 2 the
            // height is 240 - 4 = 236 and the top is 242. The cell covers periods 3 to 4, ending
            // at 478 with a 1dp inset before the next period at 480.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    cellHeight * course.getSpanNum() - 2 * gap);
            lp.topMargin = cellHeight * course.getTime_type() + gap;
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            // week_num 1 to 7 maps to column 0 to 6; any other value throws.
            dayColumns[course.getWeek_num() - 1].addView(course_tv, lp);
        }
    }

    /**
     * Shared style for the header days, the empty corner cell and the period numbers.
     */
    private TextView label(String text) {
        TextView label_tv = new TextView(getContext());
        label_tv.setText(text);
        label_tv.setGravity(Gravity.CENTER);
        label_tv.setTextColor(0xff666666);
        label_tv.setTextSize(12);
        return label_tv;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 1dp at density 1.5 gives 2.0,
     * which is 2px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
