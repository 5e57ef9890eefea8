package com.belrefen.home.model;

/**
 * A home advert picture.
 */
public class HomeADBean {

    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
