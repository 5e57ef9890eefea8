package com.belrefen.db.model;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;

import java.util.List;

/**
 * A row of the my-downloads lists: a course, series, chapter (showType 0, with children) or a
 * downloaded video (showType 3), which carries its class hour's data (cpoy).
 */
public class DownloadItem extends ClassHour {

    public boolean isSelecte;
    public boolean isFinish;
    public boolean hasChild;
    public boolean isLastItem;
    public String fileName;
    public String parentTitle;
    public String durl;
    public long id;
    public long courseId;
    public long seriesId;
    public long sectionId;
    public int hierarchy;
    public List<Section> downloadSections;

    private String mTitle;
    private final int showType;
    private boolean expand;
    private String imgUrl;
    private int seriesIndex;
    private List<DownloadItem> downloadItemList;

    public DownloadItem(String title, int hierarchy, int showType) {
        this.mTitle = title;
        this.hierarchy = hierarchy;
        this.showType = showType;
    }

    /** Takes over the class hour's video and place in its course. */
    public void cpoy(ClassHour hour) {
        super.id = hour.getId();
        id = hour.getId();
        name = hour.getName();
        vid = hour.getVid();
        sourceId = hour.getSourceId();
        encypt = hour.getEncypt();
        encyptType = hour.getEncyptType();
        mission = hour.getMission();
        super.courseId = hour.getCourseId();
        super.seriesId = hour.getSeriesId();
        super.sectionId = hour.getSectionId();
        chapterName = hour.getChapterName();
        localUrl = hour.getLocalUrl();
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public List<DownloadItem> getDownloadItemList() {
        return downloadItemList;
    }

    public void setDownloadItemList(List<DownloadItem> downloadItemList) {
        this.downloadItemList = downloadItemList;
    }
}
