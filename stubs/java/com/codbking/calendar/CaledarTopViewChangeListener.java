// Stand-in for the unserved calendar library (com.codbking.calendar): told when the calendar at the top changes, only the members this app calls.
package com.codbking.calendar;

public interface CaledarTopViewChangeListener {
    void onLayoutChange(CalendarTopView topView);
}
