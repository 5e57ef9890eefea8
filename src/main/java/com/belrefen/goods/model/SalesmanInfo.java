package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The course adviser's WeChat id and QR code image.
 */
public class SalesmanInfo implements Parcelable {

    private String wechatCode;
    private String wechatQcode;

    public SalesmanInfo(JSONObject json) {
        wechatCode = json.optString("wechat_code");
        wechatQcode = json.optString("wechat_qcode");
    }

    protected SalesmanInfo(Parcel in) {
        wechatCode = in.readString();
        wechatQcode = in.readString();
    }

    public static final Creator<SalesmanInfo> CREATOR = new Creator<SalesmanInfo>() {
        @Override
        public SalesmanInfo createFromParcel(Parcel in) {
            return new SalesmanInfo(in);
        }

        @Override
        public SalesmanInfo[] newArray(int size) {
            return new SalesmanInfo[size];
        }
    };

    /**
     * Both the WeChat id and the QR code are present.
     */
    public boolean isIntact() {
        return !TextUtils.isEmpty(wechatCode) && !TextUtils.isEmpty(wechatQcode);
    }

    public String getWechatCode() {
        return wechatCode;
    }

    public String getWechatQcode() {
        return wechatQcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wechatCode);
        dest.writeString(wechatQcode);
    }
}
