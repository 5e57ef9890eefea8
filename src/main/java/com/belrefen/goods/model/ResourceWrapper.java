/*
 * Wraps one syllabus item around an optional Resource and adds per-goods and local fields, and
 * passes it between Android components as a Parcelable. The JSON constructor reads the item fields
 * and builds the nested Resource. goodsId, the product-content fields, saasCourseId, localUrl and
 * dState are not read from JSON; they reach an instance only through setters, the public field or
 * a Parcel. Goods flattens lists of these wrappers per ProductInfo, and the Parcel methods share
 * one field order.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ResourceWrapper implements Parcelable {

    /**
     * Public with no setter. It travels in the parcel after audition and is not read from JSON.
     */
    public long saasCourseId;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    private long goodsId;

    private String localUrl;
    private int dState;

    public int getdState() {
        return dState;
    }

    public void setdState(int dState) {
        this.dState = dState;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    private long id;
    private long courseSyllabusId;
    private String name;
    private long parentId;
    private String createdAt;
    private String updatedAt;
    private long resourceId;
    private String fatherName;
    private long fatherId;
    private Resource resource;
    private long productContentId;
    private long productContentCourseId;
    private String productContentMame;

    /**
     * Raw audition value from JSON. canAudition treats only the value 1 as true, so 0, 2 or a
     * missing key all mean no audition.
     */
    private int audition;

    public ResourceWrapper() {
    }

    public ResourceWrapper(JSONObject json) {
        // The wrapper id is taken from the item_id key, not id.
        id = json.optLong("item_id");
        courseSyllabusId = json.optLong("course_syllabus_id");
        name = json.optString("name");
        parentId = json.optLong("parent_id");
        createdAt = json.optString("created_at");
        updatedAt = json.optString("updated_at");
        resourceId = json.optLong("resource_id");
        fatherName = json.optString("father_name");
        fatherId = json.optLong("father_id");
        audition = json.optInt("audition");

        // resource stays null when the JSON has no resource object. getVideoSourceId guards
        // against that case.
        JSONObject resourceObject = json.optJSONObject("resource");
        if (resourceObject != null) {
            resource = new Resource(resourceObject);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field changed in one method
     * must be changed at the same position in the other.
     */
    protected ResourceWrapper(Parcel in) {
        id = in.readLong();
        courseSyllabusId = in.readLong();
        name = in.readString();
        parentId = in.readLong();
        createdAt = in.readString();
        updatedAt = in.readString();
        resourceId = in.readLong();
        fatherName = in.readString();
        fatherId = in.readLong();
        // The nested Resource is read with its own class loader. A resource written as null comes
        // back as null.
        resource = in.readParcelable(Resource.class.getClassLoader());
        goodsId = in.readLong();
        productContentId = in.readLong();
        productContentCourseId = in.readLong();
        productContentMame = in.readString();
        audition = in.readInt();
        saasCourseId = in.readLong();
        localUrl = in.readString();
        dState = in.readInt();
    }

    public static final Creator<ResourceWrapper> CREATOR = new Creator<ResourceWrapper>() {
        @Override
        public ResourceWrapper createFromParcel(Parcel in) {
            return new ResourceWrapper(in);
        }

        @Override
        public ResourceWrapper[] newArray(int size) {
            return new ResourceWrapper[size];
        }
    };

    public long getId() {
        return id;
    }

    public long getCourseSyllabusId() {
        return courseSyllabusId;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public long getResourceId() {
        return resourceId;
    }

    public String getFatherName() {
        return fatherName;
    }

    public long getFatherId() {
        return fatherId;
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * Returns null when no Resource is attached. Otherwise it returns the resource's sourceId,
     * which may itself be null.
     */
    public String getVideoSourceId() {
        if (resource == null) {
            return null;
        }
        return resource.getSourceId();
    }

    public long getProductContentId() {
        return productContentId;
    }

    public long getProductContentCourseId() {
        return productContentCourseId;
    }

    public String getProductContentMame() {
        return productContentMame;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCourseSyllabusId(long courseSyllabusId) {
        this.courseSyllabusId = courseSyllabusId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setFatherId(long fatherId) {
        this.fatherId = fatherId;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setProductContentId(long productContentId) {
        this.productContentId = productContentId;
    }

    public void setProductContentCourseId(long productContentCourseId) {
        this.productContentCourseId = productContentCourseId;
    }

    public void setProductContentMame(String productContentMame) {
        this.productContentMame = productContentMame;
    }

    /**
     * 是否可以试听
     */
    public boolean canAudition() {
        return audition == 1;
    }

    /**
     * Fields set only through setters, such as goodsId, localUrl and dState, are written here too,
     * so they survive parcelling even though JSON never fills them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(courseSyllabusId);
        dest.writeString(name);
        dest.writeLong(parentId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeLong(resourceId);
        dest.writeString(fatherName);
        dest.writeLong(fatherId);
        dest.writeParcelable(resource, flags);
        dest.writeLong(goodsId);
        dest.writeLong(productContentId);
        dest.writeLong(productContentCourseId);
        dest.writeString(productContentMame);
        dest.writeInt(audition);
        dest.writeLong(saasCourseId);
        dest.writeString(localUrl);
        dest.writeInt(dState);
    }
}
