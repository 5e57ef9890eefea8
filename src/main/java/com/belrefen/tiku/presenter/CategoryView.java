/*
 * Calls CategoryPresenter makes to drive a category screen; showCategories may receive null, which
 * clears the list on logout.
 */
package com.belrefen.tiku.presenter;

import com.belrefen.tiku.model.Category;

import java.util.List;

/**
 * @title 题库分类 View 接口
 */
public interface CategoryView {

    void showLoading();

    void hideLoading();

    void showError(int error);

    void showMessage(String msg);

    void showCategories(List<Category> list);

    void onLoggedOut();
}
