package com.belrefen.glive.presenter;

import com.belrefen.glive.model.LiveBeanNew;

import java.util.List;

/**
 * A live list screen, as the live presenters drive it.
 */
public interface LiveListView {

    void clearList();

    void showToast(String msg);

    void showLives(List<LiveBeanNew> list);

    /** Shows the loading animation. */
    void startRefreshAnim();

    void hideRefresh();

    void showEmpty();

    /** The session is no longer valid. */
    void logoutAndRoute();
}
