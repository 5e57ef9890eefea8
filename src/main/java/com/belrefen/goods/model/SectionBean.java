/*
 * Holds one node of a section tree: each instance carries its own ids, name, type, progress,
 * resource and download fields, plus an optional list of child nodes of the same type, so a whole
 * hierarchy is built by nesting. Every member is a plain field with a getter and setter; nothing
 * is computed or validated, and the setters store the list and ResourceBean references they are
 * given.
 */
package com.belrefen.goods.model;

import java.util.List;

public class SectionBean {

    /**
     * Child nodes of this section; null until setChildren is called, and stored by reference, so
     * later changes the caller makes to that list show through here.
     */
    private List<SectionBean> children;
    private int id;
    private String course_syllabus_id;
    private String name;
    private int resourceType;
    /**
     * Stored as given; no range is enforced, so any scale or out-of-range value passes through
     * unchanged.
     */
    private float progress;
    private ResourceBean resource;
    /**
     * The accessors are named isLastItem and setLastItem, so the field name and the property name
     * derived from the accessors differ.
     */
    private boolean isLastItem;

    /**
     * 资源Id
     */
    private String resource_id;

    /**
     * 下载状态
     */
    private int dState;

    private String localUrl;//本地播放链接

    private int arrayType;

    private long packageId;

    private int courseId;

    private String item_id;

    public int getArrayType() {
        return arrayType;
    }

    public void setArrayType(int arrayType) {
        this.arrayType = arrayType;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /**
     * The parameter is named videoUrl, but the value always ends up in localUrl.
     */
    public void setLocalUrl(String videoUrl) {
        this.localUrl = videoUrl;
    }

    public int getdState() {
        return dState;
    }

    public void setdState(int dState) {
        this.dState = dState;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public List<SectionBean> getChildren() {
        return children;
    }

    public void setChildren(List<SectionBean> children) {
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourse_syllabus_id() {
        return course_syllabus_id;
    }

    public void setCourse_syllabus_id(String course_syllabus_id) {
        this.course_syllabus_id = course_syllabus_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }
}
