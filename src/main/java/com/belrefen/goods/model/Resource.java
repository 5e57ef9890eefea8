/*
 * Describes one course resource parsed from server JSON, such as a video or lecture note, and
 * carries it across Android components as a Parcelable. The JSON constructor resolves the playback
 * source id from a nested sewise object, falling back to video_id, and takes a PDF path only for
 * lecture notes. The discriminator string drives isVideo, isLive, resourceIsPdf and isNonsupport.
 * The Parcel constructor and writeToParcel share one field order that must stay in step.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrefen.common.util.CommonUtils;

import org.json.JSONObject;

public class Resource implements Parcelable {

    public static final String DISCRIMINATOR_LIVE = "legacy_live";

    // 材料
    private static final String DISCRIMINATOR_PDF = "lecture_note";
    private static final String DISCRIMINATOR_VIDEO = "video";

    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Comes from sewise.source_id when that is present and not blank; otherwise it comes from
     * video_id.
     */
    private String sourceId;

    // sewise 加密类型
    private int encryptType;

    public String getPdfUrl() {
        return pdfUrl;
    }

    private String pdfUrl;


    public int getEncryptType() {
        return encryptType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    private long duration;
    private long teacherId;
    private long knowledgeId;
    private long id;
    private String title;
    // video, lecture_note, legacy_live
    private String discriminator;
    private long partnerId;
    private long references;
    private long creator;
    private String updatedAt;
    private String createdAt;
    private String fileSize;

    public Resource() {
    }

    public Resource(JSONObject json) {
        // encryptType is read only inside the sewise object, so it stays 0 when that object is
        // absent.
        JSONObject sewiseObject = json.optJSONObject("sewise");
        if (sewiseObject != null) {
            sourceId = sewiseObject.optString("source_id");
            encryptType = sewiseObject.optInt("encrypt_type");
        }

        // Runs after the sewise branch, so a sewise id wins over video_id. For example, sewise
        // source_id "abc" with video_id "v1" gives sourceId "abc" and videoId "v1".
        if (CommonUtils.isBlank(sourceId)) {
            sourceId = json.optString("video_id");
        }

        // videoId always mirrors video_id, even when sourceId came from sewise.
        videoId = json.optString("video_id");

        duration = json.optLong("duration");
        teacherId = json.optLong("teacher_id");
        knowledgeId = json.optLong("knowledge_id");
        id = json.optLong("id");
        title = json.optString("title");
        discriminator = json.optString("discriminator");
        partnerId = json.optLong("partner_id");
        references = json.optLong("references");
        creator = json.optLong("creator");
        updatedAt = json.optString("updated_at");
        createdAt = json.optString("created_at");
        fileSize = json.optString("file_size");

        // pdfUrl is set from path only for lecture_note resources. For every other kind it stays
        // null.
        if (DISCRIMINATOR_PDF.equals(discriminator)) {
            pdfUrl = json.optString("path");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes, which differs from the field declaration
     * order. Both methods must change together.
     */
    protected Resource(Parcel in) {
        videoId = in.readString();
        duration = in.readLong();
        teacherId = in.readLong();
        knowledgeId = in.readLong();
        id = in.readLong();
        title = in.readString();
        discriminator = in.readString();
        partnerId = in.readLong();
        references = in.readLong();
        creator = in.readLong();
        updatedAt = in.readString();
        createdAt = in.readString();
        fileSize = in.readString();
        sourceId = in.readString();
        encryptType = in.readInt();
        pdfUrl = in.readString();
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    public long getDuration() {
        return duration;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public long getReferences() {
        return references;
    }

    public long getCreator() {
        return creator;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFileSize() {
        return fileSize;
    }

    public boolean isVideo() {
        return DISCRIMINATOR_VIDEO.equals(discriminator);
    }

    public boolean isLive() {
        return DISCRIMINATOR_LIVE.equals(discriminator);
    }

    public boolean resourceIsPdf() {
        return DISCRIMINATOR_PDF.equals(discriminator);
    }

    //是否是不可识别的资源
    public boolean isNonsupport() {
        // legacy_live counts as nonsupport here. So does any discriminator other than video and
        // lecture_note, including a missing one.
        return !isVideo() && !resourceIsPdf();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReferences(long references) {
        this.references = references;
    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * sourceId, encryptType and pdfUrl go last. The Parcel constructor reads them in that same
     * trailing position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeLong(duration);
        dest.writeLong(teacherId);
        dest.writeLong(knowledgeId);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(discriminator);
        dest.writeLong(partnerId);
        dest.writeLong(references);
        dest.writeLong(creator);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        dest.writeString(fileSize);
        dest.writeString(sourceId);
        dest.writeInt(encryptType);
        dest.writeString(pdfUrl);
    }
}
