package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Share link, title and text of a goods item.
 */
public class ShareInfo implements Parcelable {

    private String shareUrl;
    private String shareTitle;
    private String shareContent;

    public ShareInfo(JSONObject json) {
        shareUrl = json.optString("share_url");
        shareTitle = json.optString("share_title");
        shareContent = json.optString("share_content");
    }

    protected ShareInfo(Parcel in) {
        shareUrl = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
    }
}
