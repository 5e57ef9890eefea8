package com.belrefen.tiku.model;

/** What a report is shared as. */
public class ShareInfo {
    private final String title;
    private final String content;
    private final String url;

    public ShareInfo(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
