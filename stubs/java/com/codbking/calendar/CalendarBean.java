// Stand-in for the unserved calendar library (com.codbking.calendar): one day cell of a month page, only the members this app calls.
package com.codbking.calendar;

public class CalendarBean {
    public int year;
    /** Month, 1 to 12. */
    public int moth;
    public int day;
    /** Day of the week, 1 Sunday to 7 Saturday. */
    public int week;
    /** -1 a day of the month before the page's month, 0 of that month, 1 of the month after. */
    public int mothFlag;

    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
    }
}
