package com.belrefen.goods.data;

/**
 * What the course detail screen last played; cleared when that screen closes.
 */
public final class GoodsPlayRecord {

    public static String courseTitle = "";
    public static int sectionId;
    public static String videoUrl = "";
    public static long courseId;
    public static String sectionTitle = "";

    private GoodsPlayRecord() {
    }
}
