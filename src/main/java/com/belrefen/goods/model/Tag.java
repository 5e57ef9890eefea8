package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A goods label: its text and colour ("#rrggbb", may be empty).
 */
public class Tag implements Parcelable {

    public String name;
    public String attr;

    public Tag(JSONObject json) {
        name = json.optString("name");
        attr = json.optString("attr");
    }

    protected Tag(Parcel in) {
        name = in.readString();
        attr = in.readString();
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(attr);
    }
}
