/*
 * Holds the tabs of a bottom menu, built from a JSON array of tab objects and passed between
 * Android components as a Parcelable using the tab type's own CREATOR.
 */
package com.belrefen.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomMenu implements Parcelable {

    private List<BottomMenuTab> tabs;

    /**
     * Reads the list in the form writeToParcel wrote it; a null list comes back as null.
     */
    protected BottomMenu(Parcel in) {
        this.tabs = in.createTypedArrayList(BottomMenuTab.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tabs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BottomMenu> CREATOR = new Creator<BottomMenu>() {
        @Override
        public BottomMenu createFromParcel(Parcel in) {
            return new BottomMenu(in);
        }

        @Override
        public BottomMenu[] newArray(int size) {
            return new BottomMenu[size];
        }
    };

    public List<BottomMenuTab> getTabs() {
        return tabs;
    }

    /**
     * A null or empty array leaves tabs null, not empty, so getTabs() callers must handle null;
     * entries that are not JSON objects are skipped, so [{...}, 5, {...}] yields two tabs.
     */
    public BottomMenu(JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }

        tabs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                tabs.add(new BottomMenuTab(obj));
            }
        }
    }

}
