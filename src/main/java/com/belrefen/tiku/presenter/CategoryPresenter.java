/*
 * Loads the question-bank categories for a CategoryView and turns each result into view calls.
 * attachView must come before load. load shows the loading state, cancels any running task and
 * starts a new one with type 1. onTaskBack hides loading, then shows the list, a server message,
 * the logout state or a network error, and clears the task. selectCategory records the user's
 * choice on the main ExamHolder.
 */
package com.belrefen.tiku.presenter;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.request.CategoryListTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.MvpPresenter;

import java.util.List;

/**
 * @title 题库分类 Presenter
 */
public class CategoryPresenter implements MvpPresenter<CategoryView>, TaskCallback {

    private CategoryView view;
    private CategoryListTask categoryTask;

    /**
     * view must be attached first, because it is used without a null check. A new task replaces
     * the field after cancelling the earlier one.
     */
    private void loadCategories() {
        this.view.showLoading();
        cancelTask();
        this.categoryTask = new CategoryListTask(this, (short) 1);
        this.categoryTask.start();
    }

    @Override
    public void load() {
        loadCategories();
    }

    public void attachView(CategoryView view) {
        this.view = view;
    }

    /** Late results no longer reach the view. */
    public void detachView() {
        cancelTask();
    }

    public void selectCategory(Object obj) {
        // null and objects that are not a Category leave the current category unchanged.
        if (obj != null && obj instanceof Category) {
            ExamHolder.getInstance().currentCategory = (Category) obj;
        }

    }

    public void cancelTask() {
        CommonUtils.cancelTask(categoryTask);
    }

    @Override
    public void onTaskBack(short status) {
        short code = StatusJsonRequest.extractFlags(status);
        status = StatusJsonRequest.extractCode(status);
        // hideLoading runs before the task check, so loading is dismissed even when the task field
        // is already null.
        if (status == 1) {
            view.hideLoading();
            if (categoryTask != null) {
                switch (code) {
                    case 0:
                        List<Category> categories = categoryTask.categories;
                        view.showCategories(categories);
                        break;
                    // 4096 shows the server's message text; for any nonzero code other than 4096
                    // and 8192, a network error is shown.
                    case 4096:
                        view.showMessage(categoryTask.message);
                        break;
                    case 8192:
                        // On 8192 the error is shown first, then the list is cleared by passing
                        // null, and last onLoggedOut is called.
                        view.showError(R.string.gen_logout);
                        view.showCategories(null);
                        view.onLoggedOut();
                        break;
                    default:
                        view.showError(R.string.gen_network_error);
                        break;
                }
                // After this, a repeated report only hides loading again.
                categoryTask = null;
            }
        }
    }
}
