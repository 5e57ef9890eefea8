package com.belrefen.goods.play;

/**
 * The section picked last in the course detail catalog.
 */
public final class CurrentSection {

    public static int sectionId;
    public static String sectionName;
    public static String sectionIdString;
    public static String teacherName;

    private CurrentSection() {
    }
}
