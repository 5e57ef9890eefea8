package com.belrefen.course.model;

/**
 * An advertised course, as CourseInfo.copy reads it.
 */
public class AdvertModel {

    private String isBig;
    private String isPurchase;
    private String courseId;
    private String title;
    private String picUrl;

    public String getIsBig() {
        return isBig;
    }

    public String getIsPurchase() {
        return isPurchase;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
