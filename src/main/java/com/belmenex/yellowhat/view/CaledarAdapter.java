/*
 * Contract to build a view for a CalendarBean from a convertView and parent, and to refresh a view
 * with a bean.
 */
package com.belmenex.yellowhat.view;

import android.view.View;
import android.view.ViewGroup;

import com.codbking.calendar.CalendarBean;

public interface CaledarAdapter {
    void reFresh(View views, CalendarBean calendarBean);

    View getView(View convertView, ViewGroup parentView, CalendarBean bean);

}
