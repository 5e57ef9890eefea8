package com.belrefen.course.model;

import java.util.List;

/**
 * The catalogue answer of a goods: its courses and whether it may be listened to.
 */
public class CourseDetailCatalogWrapBean {

    public List<CourseDetailCatalogBean> SaasCourses;
    public String IsListen;
}
