package com.belrefen.course.model;

import com.belrefen.video.UrlBuilder;
import com.belrefen.zhibo.model.Zhibo;

import java.util.List;

/**
 * One class hour (mission) of a course section: its video (vid or self-hosted source id and key),
 * its place in the course and its lock, trial and download state.
 */
public class ClassHour {

    public boolean locked;
    public boolean showFaq;
    public boolean canDownload;
    public int isTkSpecific;

    protected long id;
    protected String name;
    protected String vid = "";
    private boolean trialLesson;
    protected long sectionId;
    protected long courseId;
    protected long seriesId;
    protected String encypt;
    protected int encyptType;
    protected int mission;
    protected String sourceId;
    protected String chapterName;
    protected String projectId;
    protected long subjectId;
    private int studyMode;
    private int studyState;
    protected String localUrl;
    private Integer dState;
    private List<Knowledge> knowList;
    private Practise p;
    private Zhibo zhibo;

    public ClassHour() {
    }

    public ClassHour(String name, long id, String vid, boolean trialLesson, long sectionId, long courseId,
                     long seriesId, String encypt, int encyptType, int mission) {
        this.name = name;
        this.id = id;
        this.vid = vid;
        this.trialLesson = trialLesson;
        this.sectionId = sectionId;
        this.courseId = courseId;
        this.seriesId = seriesId;
        this.encypt = encypt;
        this.encyptType = encyptType;
        this.mission = mission;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /** The download key of the video, also its downloaded file's name. */
    public String getFileName() {
        return UrlBuilder.buildVid(sourceId, vid);
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getEncypt() {
        return encypt;
    }

    public int getEncyptType() {
        return encyptType;
    }

    public void setEncyptType(int encyptType) {
        this.encyptType = encyptType;
    }

    public int getMission() {
        return mission;
    }

    public boolean isTrialLesson() {
        return trialLesson;
    }

    /** "1" marks a trial (audition) lesson. */
    public void setTrialLesson(String listenTest) {
        trialLesson = "1".equals(listenTest);
    }

    public String getProjectId() {
        return projectId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setProjectSubjectId(String projectId, long subjectId, int studyMode) {
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.studyMode = studyMode;
    }

    public void setStudyState(int studyState) {
        this.studyState = studyState;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setDState(Integer dState) {
        this.dState = dState;
    }

    public void setKnowList(List<Knowledge> knowList) {
        this.knowList = knowList;
    }

    public void setP(Practise p) {
        this.p = p;
    }

    public void setZhibo(Zhibo zhibo) {
        this.zhibo = zhibo;
    }
}
