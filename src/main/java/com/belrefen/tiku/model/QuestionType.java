package com.belrefen.tiku.model;

/** A question type shown as a tab of the type bar, with the colour it is drawn in. */
public class QuestionType {
    private final int type;
    private final String name;
    private int color;

    public QuestionType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
