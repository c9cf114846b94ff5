package com.belmenex.yellowhat.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.codbking.calendar.CalendarBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month of the calendar: 6 rows of 7 days starting on Sunday, the grid filled with the end of
 * the previous month and the start of the next one. Cells come from a CaledarAdapter; tapping a
 * cell selects it (setSelected) and reports it to the OnItemClickListener. Today is selected in
 * the current month, the 1st day in any other.
 */
public class CalendarView extends LinearLayout {

    private static final int ROWS = 6;

    private final List<CalendarBean> data = new ArrayList<>();

    private final List<View> cells = new ArrayList<>();

    private CaledarAdapter adapter;

    private OnItemClickListener onItemClickListener;

    private int selectPostion;

    public interface OnItemClickListener {
        void onItemClick(View view, int postion, CalendarBean bean);
    }

    /**
     * @param moth month of the page, 1 to 12
     */
    public CalendarView(Context context, int year, int moth) {
        super(context);
        setOrientation(VERTICAL);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, moth - 1, 1);
        int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        cal.add(Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < ROWS * 7; i++) {
            CalendarBean bean = new CalendarBean(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH));
            bean.week = cal.get(Calendar.DAY_OF_WEEK);
            // -1 previous month, 0 this month, 1 next month.
            bean.mothFlag = (bean.year - year) * 12 + bean.moth - moth;
            data.add(bean);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == moth) {
            selectPostion = lead + today.get(Calendar.DAY_OF_MONTH) - 1;
        } else {
            selectPostion = lead;
        }
    }

    /**
     * Builds the cells with adapter.getView, replacing any cells built before.
     */
    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        cells.clear();
        LinearLayout row = null;
        for (int i = 0; i < data.size(); i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            final int postion = i;
            View cell = adapter.getView(null, row, data.get(i));
            cell.setSelected(i == selectPostion);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cells.get(selectPostion).setSelected(false);
                    selectPostion = postion;
                    v.setSelected(true);
                    clickSelected();
                }
            });
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            cells.add(cell);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Reports the selected day to the listener as if it had been tapped.
     */
    public void clickSelected() {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(cells.get(selectPostion), selectPostion, data.get(selectPostion));
        }
    }

    /**
     * Lets the adapter update every cell through reFresh.
     */
    public void reFresh() {
        for (int i = 0; i < cells.size(); i++) {
            adapter.reFresh(cells.get(i), data.get(i));
        }
    }

    /**
     * Left, top, right and bottom of the selected cell within this view.
     */
    public int[] getSelectBounds() {
        View cell = cells.get(selectPostion);
        View row = (View) cell.getParent();
        return new int[]{cell.getLeft(), row.getTop(), cell.getRight(), row.getBottom()};
    }

    public int getItemHeight() {
        return getChildAt(0).getHeight();
    }
}
