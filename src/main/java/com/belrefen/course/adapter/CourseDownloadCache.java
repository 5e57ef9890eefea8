package com.belrefen.course.adapter;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.db.model.DownloadItem;

import java.util.List;

/**
 * What the course screens hand each other: the course a catalogue opens, the downloaded course a
 * detail page shows, and the subscription list state.
 */
public final class CourseDownloadCache {

    private static final CourseDownloadCache INSTANCE = new CourseDownloadCache();

    /** Items of the downloaded course the details page shows. */
    public List<DownloadItem> downloadItems;
    /** The subscription list shows all columns (true) or the user's. */
    public boolean allSubscribe;
    /** The subscription list was loaded once; update badges are shown only before that. */
    public boolean isLoaded;
    private CourseInfo courseInfo;

    private CourseDownloadCache() {
    }

    public static CourseDownloadCache getInstance() {
        return INSTANCE;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }
}
