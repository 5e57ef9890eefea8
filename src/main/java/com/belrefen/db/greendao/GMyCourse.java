/*
 * Plain data holder for one course entry, with the course's descriptive values such as progress,
 * end time and student count stored as strings. Objects are built empty, from an id alone, or from
 * the full constructor, and are then changed through setters. courseBuy is the one field that no
 * constructor sets.
 */
package com.belrefen.db.greendao;

public class GMyCourse {
    /**
     * A primitive int, so it is 0 unless setCourseBuy is called; none of the constructors assigns
     * it.
     */
    private int courseBuy;
    /**
     * Kept as text, and this class does no numeric parsing or checks; studentCounts and endTime
     * are handled the same way.
     */
    private String courseProgress;
    private String endTime;
    /**
     * A nullable Long, and the only field the single-argument constructor sets; every other field
     * stays null, or 0 for courseBuy.
     */
    private Long id;
    private String isApp;
    /**
     * Boxed, so it can be null when unknown, unlike courseBuy; isApp and isTask are strings
     * instead.
     */
    private Integer isPast;
    private String isTask;
    private String name;
    private String picUrl;
    private String studentCounts;
    private String teacherName;
    private String type;

    public GMyCourse() {
    }

    public GMyCourse(Long id) {
        this.id = id;
    }

    /**
     * Assigns every field except courseBuy, in the parameter order shown, which differs from the
     * order the fields are declared in.
     */
    public GMyCourse(Long id, String isApp, String picUrl, String name, String type, String teacherName, String courseProgress, String endTime, String studentCounts, Integer isPast, String isTask) {
        this.id = id;
        this.isApp = isApp;
        this.picUrl = picUrl;
        this.name = name;
        this.type = type;
        this.teacherName = teacherName;
        this.courseProgress = courseProgress;
        this.endTime = endTime;
        this.studentCounts = studentCounts;
        this.isPast = isPast;
        this.isTask = isTask;
    }

    public int getCourseBuy() {
        return this.courseBuy;
    }

    public String getCourseProgress() {
        return this.courseProgress;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public Long getId() {
        return this.id;
    }

    public String getIsApp() {
        return this.isApp;
    }

    public Integer getIsPast() {
        return this.isPast;
    }

    public String getIsTask() {
        return this.isTask;
    }

    public String getName() {
        return this.name;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getStudentCounts() {
        return this.studentCounts;
    }

    public String getTeacherName() {
        return this.teacherName;
    }

    public String getType() {
        return this.type;
    }

    public void setCourseBuy(int courseBuy) {
        this.courseBuy = courseBuy;
    }

    public void setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public void setIsPast(Integer isPast) {
        this.isPast = isPast;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setStudentCounts(String studentCounts) {
        this.studentCounts = studentCounts;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
