/*
 * Callback for a loaded ad list or its error text, and for plain messages.
 */
package com.belrefen.home.ad.bean;

import java.util.List;

public interface AdIView {

    /**
     * 得到广告位展示列表
     *
     * @param ads 广告对象
     */
    void onResultAdList(List<Ad> ads, String errorMsg);

    void onResultMessage(String msg);
}
