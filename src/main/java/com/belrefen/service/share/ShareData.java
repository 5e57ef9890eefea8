package com.belrefen.service.share;

/**
 * What to share: page url, picture, title and text.
 */
public class ShareData {

    private final String url;
    private final String imageUrl;
    private final String title;
    private final String text;

    public ShareData(String url, String imageUrl, String title, String text) {
        this.url = url;
        this.imageUrl = imageUrl;
        this.title = title;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
