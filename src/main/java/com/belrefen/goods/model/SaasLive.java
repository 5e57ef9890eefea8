/*
 * Holds one live session parsed from JSON, where the url value may be either JSON object text
 * carrying sewise playback fields or a plain string.
 */
package com.belrefen.goods.model;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SaasLive {

    private String title;
    private long liveId;
    private int nowStatus;
    private String url;
    private String sewiseSourceId;
    private int sewiseEncryptType;

    public SaasLive(JSONObject json) {
        title = json.optString("title");
        liveId = json.optLong("live_id");
        nowStatus = json.optInt("nowStatus");
        // The url text is tokenized. JSON object text fills the two sewise fields. A string token
        // stores the raw url value, not the token. Other token types set nothing. Parse errors are
        // caught and printed, so at most one of url and the sewise pair ends up set.
        try {
            Object object = new JSONTokener(json.optString("url")).nextValue();
            if (object instanceof JSONObject) {
                sewiseSourceId = ((JSONObject) object).optString("sewise_source_id");
                sewiseEncryptType = ((JSONObject) object).optInt("sewise_encrypt_type");
            } else if (object instanceof String) {
                url = json.optString("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getLiveId() {
        return liveId;
    }

    public int getNowStatus() {
        return nowStatus;
    }

    public String getSewiseSourceId() {
        return sewiseSourceId;
    }

    public int getSewiseEncryptType() {
        return sewiseEncryptType;
    }
}
