package com.belrefen.glive.calendar.model;

/**
 * A day of the live calendar; month runs 1 to 12.
 */
public class CalendarDay {

    public int year;
    public int month;
    public int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public boolean matches(CalendarDay other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }
}
