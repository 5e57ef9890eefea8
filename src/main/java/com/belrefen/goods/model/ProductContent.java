package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One content (course) of a product with its resource list; each wrapper gets this content's
 * id, course id and name.
 */
public class ProductContent implements Parcelable {

    private List<ResourceWrapper> resourceWrappers;

    public ProductContent(JSONObject json) {
        long id = json.optLong("id");
        long courseId = json.optLong("course_id");
        String name = json.optString("name");
        JSONArray array = json.optJSONArray("resources");
        if (array != null) {
            resourceWrappers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                ResourceWrapper wrapper = new ResourceWrapper(item);
                wrapper.setProductContentId(id);
                wrapper.setProductContentCourseId(courseId);
                wrapper.setProductContentMame(name);
                resourceWrappers.add(wrapper);
            }
        }
    }

    protected ProductContent(Parcel in) {
        resourceWrappers = in.createTypedArrayList(ResourceWrapper.CREATOR);
    }

    public static final Creator<ProductContent> CREATOR = new Creator<ProductContent>() {
        @Override
        public ProductContent createFromParcel(Parcel in) {
            return new ProductContent(in);
        }

        @Override
        public ProductContent[] newArray(int size) {
            return new ProductContent[size];
        }
    };

    public List<ResourceWrapper> getResourceWrappers() {
        return resourceWrappers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(resourceWrappers);
    }
}
