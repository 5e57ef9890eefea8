/*
 * Loads the home page for the current user and hands each section to a HomePageView.
 * requestHomePage builds the getJuniorHome request, runs it on the io scheduler, and delivers the
 * result on the Android main thread, bound to the fragment's lifecycle provider. On success the
 * response is cached as JSON, the view is cleared, and the exam countdown, banners, teacher live
 * list and focus banner are shown. dispatchColumns then sends each column to the view method that
 * matches its kind. The view field is shared between the request call and dispatchColumns, and is
 * overwritten by each new request.
 */
package com.belrefen.home.homepage;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.home.api.HomeApi;
import com.belrefen.http.HttpManager;
import com.belrefen.util.cache.HomeSubjectCache;
import com.belrefen.net.subscriber.ApiObserver;
import com.trello.rxlifecycle2.LifecycleProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePagePresenter {

    /**
     * Set by requestHomePage and read by dispatchColumns, so dispatchColumns always renders into
     * the view from the most recent request.
     */
    private HomePageView view;

    /**
     * A null view returns before any request is sent, so nothing is stored and no callback can
     * run.
     */
    public void requestHomePage(HomePageView view, LifecycleProvider<FragmentEvent> req) {
        if (view == null) {
            return;
        }
        this.view = view;

        // Guests keep studentId 0 and an empty sessionId, and both still go into the parameters
        // and the token.
        int studentId = 0;
        String sessionId = "";
        if (User.me().isLogin()) {
            studentId = User.me().getStudentId();
            sessionId = User.me().getSessionId();
        }

        Map<String, String> params4 = new HashMap<>();
        params4.put("project_id", User.me().getProjectId() + "");
        params4.put("show_mode", "2");
        params4.put("pa_ids", "");
        params4.put("student_id", studentId + "");
        params4.put("session_id", sessionId);
        params4.put("source", "32");
        params4.put("subject_id", User.me().getSubjectId());
        params4.put("act", "getJuniorHome");
        params4.put("versionCode", DisplayUtil.versionCode + "");
        // The token is built from the same student id, session id and act name sent above, so
        // changing "act" without changing this call makes the two disagree.
        params4.put("token", ApiUrls.buildToken(studentId + "", sessionId, "getJuniorHome"));

        // The base URL is set on the shared HttpManager right before the service is created from
        // it.
        HttpManager.getInstance().buildRetrofit(ApiUrls.apideaBaseUrl());
        HttpManager.getInstance().createService(HomeApi.class)
                .fetchHomePage(params4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleTransformer.bind(req))
                .subscribe(new ApiObserver() {
                    // Runs on the main thread because of observeOn. clearContent comes first so
                    // sections from an earlier result do not stay next to the new ones.
                    protected void showHomePage(HomePageBean homePageBean) {
                        view.clearContent();

                        // The exam countdown is shown only when exam_info is present. Otherwise
                        // the view gets no call for it.
                        if (homePageBean.exam_info != null) {
                            view.showExamLeftDays(homePageBean.exam_info.left_days);
                        }

                        // Banner ads are passed with the flag "1-", and teacher_live and
                        // focusBanner are passed through even if they are null.
                        view.onResultAdList(homePageBean.banner, "1-");
                        view.showTeacherLive(homePageBean.teacher_live);
                        view.showFocusBanner(homePageBean.focusBanner);
                        dispatchColumns(homePageBean.column_goods, homePageBean);
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        // Kept where the home ad dialog reads it.
                        HomeSubjectCache.save(BaseApplication.getInstance(), JsonUtil.toJson(o), "home");
                        // Assumes the observer delivers a HomePageBean. Any other type fails this
                        // cast with ClassCastException.
                        showHomePage((HomePageBean) o);
                    }

                    // Keeps the base behaviour, then hides the progress indicator, since no
                    // content will arrive.
                    @Override
                    public void onLoggedOut() {
                        super.onLoggedOut();
                        view.hideProgress();
                    }
                });
    }

    /**
     * Turns the raw column list into SpecialColumn objects and renders them in server order.
     * homePageBean supplies the extra data that news and free-course columns need.
     */
    private void dispatchColumns(HomePageBean.ColumnGoodsBean columnGoods, HomePageBean homePageBean) {
        // Returns without touching the view when there are no columns or no view.
        if (columnGoods == null || columnGoods.list == null || columnGoods.list.size() == 0 || view == null) {
            return;
        }
        List<SpecialColumn> columns = new ArrayList<>();
        for (int i = 0; i < columnGoods.list.size(); i++) {
            try {
                // Each item is serialized back to JSON and reparsed with org.json because
                // SpecialColumn is built from a JSONObject.
                String json = JsonUtil.toJson(columnGoods.list.get(i));
                columns.add(new SpecialColumn(new JSONObject(json)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The checks run in order goods, news, free course, so a column of more than one kind is
        // shown once, as the first match. A column of none of these kinds is skipped.
        for (SpecialColumn column : columns) {
            if (column.isGoods()) {
                view.showGoodsColumn(column);
            } else if (column.isNews()) {
                // News columns need gdinfoNew. Without it that column is skipped and the rest
                // still render.
                if (homePageBean == null || homePageBean.gdinfoNew == null) {
                    continue;
                }
                view.showNewsColumn(column, homePageBean.gdinfoNew, homePageBean.getGdinfoAll());
            } else if (column.isFreeCourse()) {
                if (homePageBean == null) {
                    continue;
                }
                List<HomePageBean.GuideCourseBean> guide_course = homePageBean.getGuide_course();
                view.showFreeCourseColumn(column, guide_course);
            }
        }
    }
}
