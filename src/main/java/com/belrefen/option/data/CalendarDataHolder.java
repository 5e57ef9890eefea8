package com.belrefen.option.data;

import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.option.model.EmblemInfo;

/** Hands the activity or badge picked on the sign-in screens to the dialog that shows it. */
public class CalendarDataHolder {

    private static final CalendarDataHolder INSTANCE = new CalendarDataHolder();

    public CalendarActivityInfo activityInfo;
    public EmblemInfo emblemInfo;

    public static CalendarDataHolder getInstance() {
        return INSTANCE;
    }
}
