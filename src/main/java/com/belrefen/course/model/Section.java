/*
 * Course section model built on the GSection record. parseEp fills the id, name, lock flag, type,
 * progress, percent, resource type and a live id from a JSON object. isLocked folds the type code
 * into the stored lock flag, and isDoing reads progress together with resource_type and percent.
 * The public isSelected, isAllSelectStatus and isOpen flags are UI state that
 * CourseSectionItemView and CourseCatalogItemView read and toggle.
 */
package com.belrefen.course.model;

import com.belrefen.db.greendao.GSection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Section extends GSection {
    private long zbId;
    private int type;
    public static final int TYPE_LAST_SECTION_NOT_FINIFH = 1;//上一个课程未完成
    public static final int TYPE_NOT_BUY = 2;//加购未购买
    public static final int EP_DONE = 2;
    public static final int TYPE_EDITING = 3;//编辑中
    public boolean isSelected;
    public boolean isAllSelectStatus;
    public List<ClassHour> downloadChList = new ArrayList<>();

    /**
     * When type is 1, 2 or 3, the stored flag is set to true and stays true on later calls, even
     * if type changes. A flag already true from parseEp is returned as is.
     */
    public boolean isLocked() {
        if (!locked) {
            switch (type) {
                case TYPE_LAST_SECTION_NOT_FINIFH://锁
                case TYPE_EDITING:
                case TYPE_NOT_BUY: //锁+购买按钮
                    locked = true;
            }
        }
        return locked;
    }

    public int getType() {
        return type;
    }

    public long getZbId() {
        return zbId;
    }

    public boolean isOpen;

    public int getResourceType() {
        return resource_type;
    }

    private String seriesName;

    private int progress;

    private int percent;

    public static final int ONGOING = 3;//进行中
    private long startTime;

    private List<ClassHour> chList;

    private int resource_type;

    public int getProgress() {
        return progress;
    }

    /**
     * Both constructors keep the caller's chList reference rather than copying it, so later edits
     * to that list show through getChList.
     */
    public Section(Long id, String name, Long couserId, Long seriesId, List<ClassHour> chList) {
        setId(id);
        setName(name);
        setCourseId(couserId);
        setSeriesId(seriesId);
        this.chList = chList;
    }

    public Section(Long id, String name, String seriesName, Long couserId, Long seriesId, List<ClassHour> chList) {
        setId(id);
        setName(name);
        setSeriesName(seriesName);
        setCourseId(couserId);
        setSeriesId(seriesId);
        this.chList = chList;
    }

    public Section() {
    }

    public List<ClassHour> getChList() {
        return chList;
    }

    public void setChList(List<ClassHour> chList) {
        this.chList = chList;
    }

    /**
     * Takes the name, id and course id from the given series, which must not be null.
     */
    public void setSeries(Series series) {
        seriesName = series.getName();
        setSeriesId(series.getId());
        setCourseId(series.getCourseId());
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * For resource_type 1 the section also needs percent above 0: progress 3 with percent 0 gives
     * false, and progress 3 with percent 5 gives true. Other resource types only need progress
     * equal to ONGOING.
     */
    public final boolean isDoing() {
        if (resource_type == 1) {
            return progress == ONGOING && percent > 0;
        } else {
            return progress == ONGOING;
        }
    }

    public static final int EP_YUXI = 0x01;

    public static final int EP_ZHIBO = 0x02;

    public static final int EP_EXAM1 = 0x04;

    public static final int EP_EXAM2 = 0x03;

    public static final int DONE_JUMP = 0x01;

    private boolean locked;

    /**
     * Each field is set only when its key is present, so absent keys keep earlier values. The id
     * is the exception: it falls back to 0 when neither epChapterId nor id exists.
     */
    public final void parseEp(JSONObject j) {
        long id = 0x00l;
        if (j.has("epChapterId")) {
            id = j.optLong("epChapterId");
        } else if (j.has("id")) {
            id = j.optLong("id");
        }
        setId(id);
        if (j.has("epChapterTitle")) {
            setName(j.optString("epChapterTitle"));
        }
        // Runs after the epChapterTitle check, so when both keys exist, title wins.
        if (j.has("title")) {
            setName(j.optString("title"));
        }
        if (j.has("locked")) {
            // Only the string "1" locks; any other value, such as "0" or "true", unlocks.
            locked = j.optString("locked").equals("1");
        }
        if (j.has("resource_type"))
            resource_type = j.optInt("resource_type");

        if (j.has("progress"))
            progress = j.optInt("progress");
        if (j.has("type")) {
            type = j.optInt("type");
        }
        if (j.has("percent")) {
            percent = j.optInt("percent");
        }

        // Read without a has check, so a missing live_id resets zbId to 0.
        zbId = j.optInt("live_id");
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
