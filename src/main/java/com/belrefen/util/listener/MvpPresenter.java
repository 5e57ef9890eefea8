package com.belrefen.util.listener;

/**
 * Presenter for a view of type V; load starts its work.
 */
public interface MvpPresenter<V> {

    void load();
}
