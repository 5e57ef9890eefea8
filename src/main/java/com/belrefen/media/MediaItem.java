package com.belrefen.media;

import android.text.TextUtils;

import com.belrefen.course.study.MediaTypeHelper;

/**
 * One entry of the play list (PlayerManager.playList) as the launchers build it and VideoController
 * plays it. A video is self-hosted when it has a source id (streamed from the video host by that
 * id), otherwise it is a CC video known by its vid.
 */
public class MediaItem {

    /** Source type of a video whose "key|iv" comes with the item (keyInfo). */
    public static final int TYPE_KEY_INFO = 2;
    /** Source type of a goods resource: its key comes from the resource gateway. */
    public static final int TYPE_RESOURCE = 8;

    public int id;
    public String title;
    public String description;
    public String sourceId;
    public String vid;
    public int encryptType;
    /** Stored key of a downloaded encrypted video, DataCodec-encoded "key|iv". */
    public String encryptKey;
    /** Downloaded file of the video, or null. */
    public String localPath;
    /** Network URL or download key the launchers match downloads with. */
    public String playUrl;
    private String keyInfo;
    private int sourceType;
    public int mediaType;
    private int resourceIndex;
    private boolean selected;
    private boolean locked;
    private boolean audition;
    private int studyType;
    private int goodsId;
    private boolean newVideo;
    private boolean canDownload;
    private int liveId;
    private String liveTitle;
    private int validHours;

    public boolean showChapter;
    public boolean first;
    public String chapterName;
    public String fatherName;
    public String fileName;
    public String courseName;
    public String projectId;
    public String discriminator;
    public long courseId;
    public int seriesId;
    public long sectionId;
    public int subjectId;
    public int tkSpecific;
    public long partId;
    public long saasCourseId;
    public long productContentId;
    public long courseSyllabusId;
    public long resourceId;
    /** What the study position and progress reports name the item by. */
    public long csItemId;
    public long gradationId;
    public long syllabusId;
    public String resource;
    public String sectionName;
    public long creatorId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResourceName() {
        return sectionName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getVideoId() {
        return vid;
    }

    public void setVideoId(String vid) {
        this.vid = vid;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public String getKeyInfo() {
        return keyInfo;
    }

    public void setEncyptKeyIv(String keyInfo) {
        this.keyInfo = keyInfo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isSelfHosted() {
        return !TextUtils.isEmpty(sourceId);
    }

    /** Where a self-hosted video streams from. */
    public String getVideoUrl() {
        return MediaTypeHelper.getUrlBySourceId(sourceId);
    }

    public int getIndex() {
        return resourceIndex;
    }

    public void setResourceIndex(int resourceIndex) {
        this.resourceIndex = resourceIndex;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAudition(boolean audition) {
        this.audition = audition;
    }

    public void setStudyType(int studyType) {
        this.studyType = studyType;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setNewVideo(boolean newVideo) {
        this.newVideo = newVideo;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public void setValidHours(int validHours) {
        this.validHours = validHours;
    }
}
