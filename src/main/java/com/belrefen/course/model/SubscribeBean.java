package com.belrefen.course.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription column, or one part (video) of it: columns carry their parts in "part_info".
 */
public class SubscribeBean {

    private final int id;
    private final String name;
    private final String summary;
    private int hasSub;
    private int subNum;
    private final String detailsThumb;
    private final String coverThumb;
    private final String shareUrl;
    private final boolean isUpdate;
    private final List<SubscribeBean> partInfoList = new ArrayList<>();
    private final long partId;
    private final String courseName;
    private final String teacherName;
    private final long endDate;
    private final String ccVid;
    private final String sourceId;
    private final int encyptType;
    private final String encypt;
    private final String projectId;

    public SubscribeBean(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        summary = json.optString("summary");
        hasSub = json.optInt("has_sub");
        subNum = json.optInt("sub_num");
        detailsThumb = json.optString("details_thumb");
        coverThumb = json.optString("cover_thumb");
        shareUrl = json.optString("share_url");
        isUpdate = json.optInt("is_update") == 1;
        JSONArray parts = json.optJSONArray("part_info");
        for (int i = 0; parts != null && i < parts.length(); i++) {
            JSONObject part = parts.optJSONObject(i);
            if (part != null) {
                partInfoList.add(new SubscribeBean(part));
            }
        }
        partId = json.optLong("part_id");
        courseName = json.optString("course_name");
        teacherName = json.optString("teacher_name");
        endDate = json.optLong("end_date");
        ccVid = json.optString("cc_vid");
        sourceId = json.optString("source_id");
        encyptType = json.optInt("encrypt_type");
        encypt = json.optString("encrypt");
        projectId = json.optString("project_id");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public boolean getHasSub() {
        return hasSub == 1;
    }

    public void setHasSub(int hasSub) {
        this.hasSub = hasSub;
    }

    public int getSubNum() {
        return subNum;
    }

    public void setSubNum(int subNum) {
        this.subNum = subNum;
    }

    public String getDetailsThumb() {
        return detailsThumb;
    }

    public String getCoverThumb() {
        return coverThumb;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public List<SubscribeBean> getPartInfoList() {
        return partInfoList;
    }

    public long getPartId() {
        return partId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /** Seconds since the epoch. */
    public long getEndDate() {
        return endDate;
    }

    public String getCCVid() {
        return ccVid;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getEncyptType() {
        return encyptType;
    }

    public String getEncypt() {
        return encypt;
    }

    public String getProjectId() {
        return projectId;
    }
}
