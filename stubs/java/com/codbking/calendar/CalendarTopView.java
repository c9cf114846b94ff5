// Stand-in for the unserved calendar library (com.codbking.calendar): the calendar part at the top of a screen, only the members this app calls.
package com.codbking.calendar;

public interface CalendarTopView {
    /** Left, top, right and bottom of the selected day cell. */
    int[] getCurrentSelectPositon();

    /** Height of one row of day cells. */
    int getItemHeight();

    void setCaledarTopViewChangeListener(CaledarTopViewChangeListener listener);
}
