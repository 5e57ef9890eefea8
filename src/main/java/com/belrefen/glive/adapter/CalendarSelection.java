package com.belrefen.glive.adapter;

import com.belrefen.glive.calendar.model.CalendarDay;

/**
 * The day picked in the live calendar, shared by all its pages.
 */
class CalendarSelection {

    static CalendarDay selected;
}
