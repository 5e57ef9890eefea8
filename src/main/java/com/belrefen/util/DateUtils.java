package com.belrefen.util;

import java.util.Calendar;

public final class DateUtils {

    /**
     * @param month 1 to 12
     * @return day of week of the month's first day, Calendar.SUNDAY (1) to Calendar.SATURDAY (7)
     */
    public static int getFirstWeekday(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
