package com.belmenex.yellowhat.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.codbking.calendar.CaledarTopViewChangeListener;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarTopView;

import java.util.Calendar;

/**
 * Month pager whose pages are CalendarView, starting on the current month. Paging to a month
 * reports that page's selected day to the OnItemClickListener, then calls the
 * CaledarTopViewChangeListener. Without an exact height it takes the height of its pages.
 */
public class CalendarDateView extends ViewPager implements CalendarTopView {

    private static final int COUNT = 2400;

    /**
     * Position of the current month; the other positions are months before and after it.
     */
    private static final int CENTER = COUNT / 2;

    private final SparseArray<CalendarView> views = new SparseArray<>();

    private CaledarAdapter caledarAdapter;

    private CalendarView.OnItemClickListener onItemClickListener;

    private CaledarTopViewChangeListener caledarTopViewChangeListener;

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, position - CENTER);
                CalendarView view = new CalendarView(getContext(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
                view.setOnItemClickListener(new CalendarView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion, CalendarBean bean) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(view, postion, bean);
                        }
                    }
                });
                if (caledarAdapter != null) {
                    view.setAdapter(caledarAdapter);
                }
                container.addView(view);
                views.put(position, view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                views.remove(position);
            }
        });
        // Set before the listener is added, so the first page is not reported.
        setCurrentItem(CENTER, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CalendarView view = views.get(position);
                if (view != null) {
                    view.clickSelected();
                }
                if (caledarTopViewChangeListener != null) {
                    caledarTopViewChangeListener.onLayoutChange(CalendarDateView.this);
                }
            }
        });
    }

    /**
     * Builds the day cells of every page with the adapter.
     */
    public void setAdapter(CaledarAdapter caledarAdapter) {
        this.caledarAdapter = caledarAdapter;
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).setAdapter(caledarAdapter);
        }
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setCaledarTopViewChangeListener(CaledarTopViewChangeListener listener) {
        this.caledarTopViewChangeListener = listener;
    }

    /**
     * Calls the adapter's reFresh on each cell of the current page. A page not built yet gets the
     * adapter's getView when it is built.
     */
    public void reFresh() {
        CalendarView view = views.get(getCurrentItem());
        if (view != null) {
            view.reFresh();
        }
    }

    @Override
    public int[] getCurrentSelectPositon() {
        return views.get(getCurrentItem()).getSelectBounds();
    }

    @Override
    public int getItemHeight() {
        return views.get(getCurrentItem()).getItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass creates the pages; then the height is taken from them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
