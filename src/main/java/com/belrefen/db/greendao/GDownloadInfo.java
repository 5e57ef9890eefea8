/*
 * Plain data holder for one download entry, with every field boxed or a reference type so that any
 * of them can be null. GDownloadInfoDao reads and writes these objects to the GDOWNLOAD_INFO
 * table, using vid, not id, as the primary key.
 */
package com.belrefen.db.greendao;

public class GDownloadInfo {
    /**
     * Not the table's primary key: the DAO stores it as an ordinary nullable INTEGER column, so it
     * can be null or repeated across rows.
     */
    private Long id;
    private Integer enType;
    private String sourceId;
    /**
     * An ordinary column value only; the key the DAO uses to find and update rows is vid, not this
     * field.
     */
    private String key;
    /**
     * Serves as the primary key in the DAO's table, so it must be set and unique before an insert;
     * the VID column is NOT NULL.
     */
    private String vid;
    private String fileSavePath;
    private String downloadUrl;
    private String name;
    private Integer state;
    private Integer userId;

    public GDownloadInfo() {
    }

    /**
     * Sets only the primary key and leaves every other field null, which is enough for a key-based
     * lookup or delete.
     */
    public GDownloadInfo(String vid) {
        this.vid = vid;
    }

    /**
     * Parameter order follows the DAO's column order 0 to 9 (id first, userId last), which is the
     * order GDownloadInfoDao.readEntity passes cursor values in.
     */
    public GDownloadInfo(Long id, Integer enType, String sourceId, String key, String vid, String fileSavePath, String downloadUrl, String name, Integer state, Integer userId) {
        this.id = id;
        this.enType = enType;
        this.sourceId = sourceId;
        this.key = key;
        this.vid = vid;
        this.fileSavePath = fileSavePath;
        this.downloadUrl = downloadUrl;
        this.name = name;
        this.state = state;
        this.userId = userId;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public Integer getEnType() {
        return this.enType;
    }

    public String getFileSavePath() {
        return this.fileSavePath;
    }

    public Long getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public Integer getState() {
        return this.state;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public String getVid() {
        return this.vid;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEnType(Integer enType) {
        this.enType = enType;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
