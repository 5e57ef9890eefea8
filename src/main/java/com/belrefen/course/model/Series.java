package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of a course: its sections, and those of them holding downloaded hours.
 */
public class Series {

    public boolean isOpen;
    public List<Section> downloadSections = new ArrayList<>();

    private final long id;
    private final String name;
    private final long courseId;
    private List<Section> sectionList;

    public Series(long id, String name, long courseId) {
        this.id = id;
        this.name = name;
        this.courseId = courseId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getCourseId() {
        return courseId;
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }
}
