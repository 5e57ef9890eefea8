package com.belrefen.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One bottom tab as the menu server sends it.
 */
public class BottomMenuTab implements Parcelable {

    private String name;
    private String icon;

    public BottomMenuTab(JSONObject json) {
        name = json.optString("name");
        icon = json.optString("icon");
    }

    protected BottomMenuTab(Parcel in) {
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BottomMenuTab> CREATOR = new Creator<BottomMenuTab>() {
        @Override
        public BottomMenuTab createFromParcel(Parcel in) {
            return new BottomMenuTab(in);
        }

        @Override
        public BottomMenuTab[] newArray(int size) {
            return new BottomMenuTab[size];
        }
    };
}
