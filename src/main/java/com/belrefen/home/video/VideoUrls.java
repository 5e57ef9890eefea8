/*
 * Holds the two opening video URLs, iponex and normal, filled either through the setters or from a
 * JSON object.
 */
package com.belrefen.home.video;

import org.json.JSONObject;

public class VideoUrls {

    private String ipUrl;
    private String normalUrl;

    public VideoUrls() {
    }

    /**
     * Missing keys yield empty strings.
     */
    public VideoUrls(JSONObject obj) {
        ipUrl = obj.optString("iponex");
        normalUrl = obj.optString("normal");
    }

    public String getIpUrl() {
        return ipUrl;
    }

    public void setIpUrl(String ipUrl) {
        this.ipUrl = ipUrl;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }

}
