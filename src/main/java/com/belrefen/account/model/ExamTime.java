package com.belrefen.account.model;

/** An exam date offered for choice. */
public class ExamTime {

    private String exactDate;
    private boolean selected;

    public String getExactDate() {
        return exactDate;
    }

    public boolean isSelected() {
        return selected;
    }
}
