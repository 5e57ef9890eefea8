/*
 * Routed survey service that takes a paper id from the system config's survey URL, submits it with
 * SurveySubmit and reports the outcome to one LoadCallback. requestSurvey uses the config cached
 * in HomeDataHolder when its URL has a slash, and otherwise loads a fresh config with
 * HomeConfigRequest. Both jobs report back to onTaskBack as TaskCallback. The two loaders and the
 * callback are instance state, so a new request cancels pending ones, and the no-argument
 * openSurvey drops the callback and cancels both.
 */
package com.belrefen.home.survey;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.services.IOpenSurveyService;
import com.belrefen.callback.LoadCallback;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.request.HomeConfigRequest;
import com.belrefen.home.survey2.SurveySubmit;
import com.belrefen.util.callback.TaskCallback;

/**
 * 问卷相关路由方法
 */
@Route(path = "/survey_service/utils")
public class SurveyServiceImpl implements IOpenSurveyService, TaskCallback {
    private AppSystemConfig config;

    // 获取系统配置的接口
    private HomeConfigRequest configLoader;
    private SurveySubmit surveyLoader;

    private LoadCallback callback;

    @Override
    public void init(Context context) {

    }

    @Override
    public void openSurvey() {
        // With the callback cleared, any later onTaskBack result reaches no listener.
        callback = null;
        CommonUtils.cancelJob(this.configLoader);
        CommonUtils.cancelJob(this.surveyLoader);
    }

    @Override
    public void openSurvey(LoadCallback callback) {
        requestSurvey(callback);
    }

    public void requestSurvey(LoadCallback callback) {
        this.callback = callback;
        // 获取问卷地址
        if (configLoader != null) {
            configLoader.cancel();
        }
        // 先获取上次结果
        config = HomeDataHolder.getInstance().getSystemConfig();

        // A missing config or a blank survey URL triggers a fresh config load, and the survey step
        // then continues in onTaskBack.
        if (config == null || CommonUtils.isBlank(config.getSurveyUrl())) {
            configLoader = new HomeConfigRequest(this);
            configLoader.execute();
            return;
        }

        String surveyUrl = config.getSurveyUrl();
        if (surveyUrl == null || !surveyUrl.contains("/")) {
            configLoader = new HomeConfigRequest(this);
            configLoader.execute();
            return;
        }

        // The paper id is the text after the last slash, e.g. survey/p/42 gives 42; a URL ending
        // in a slash gives an empty id.
        int index = surveyUrl.lastIndexOf("/") + 1;
        String adjustedPaperId = surveyUrl.substring(index);
        if (surveyLoader != null) {
            surveyLoader.cancel();
        }

        surveyLoader = new SurveySubmit(this, adjustedPaperId);
        surveyLoader.execute();
    }


    @Override
    public void onTaskBack(short code) {
        // Sort 1 is the config request and 2 the survey submit, matching the two loaders this
        // class starts.
        short sort = CodedJsonRequest.extractCode(code);//调用的接口
        short status = CodedJsonRequest.extractFlags(code);//0:成功 其他:失败
        switch (sort) {
            case 1:
                if (configLoader == null) return; // 请求被取消了
                if (status == 0) {
                    // 请求成功
                    AppSystemConfig newConfig = configLoader.enqueueGet();

                    // Only a non-null config whose survey URL is non-blank and contains a slash
                    // leads on to the submit; every other outcome of this branch ends with
                    // onFinish2.
                    if (newConfig != null) {
                        config = newConfig;
                        String paperId = config.getSurveyUrl();
                        if (CommonUtils.isBlank(paperId)) {
                            if (callback != null) {
                                callback.onFinish2();
                            }
                            return;
                        }
                        if (paperId.contains("/")) {
                            int index = paperId.lastIndexOf("/") + 1;
                            String adjustedPaperId = paperId.substring(index);
                            if (surveyLoader != null) {
                                surveyLoader.cancel();
                            }

                            surveyLoader = new SurveySubmit(this, adjustedPaperId);
                            surveyLoader.execute();
                        } else {
                            if (callback != null) {
                                callback.onFinish2();
                            }
                        }
                    } else if (callback != null) {
                        callback.onFinish2();
                    }
                } else if (callback != null) {
                    callback.onFinish2();
                }
                // Clearing configLoader marks the config step finished, so a late duplicate result
                // returns early above.
                configLoader = null;
                break;

            case 2:
                if (surveyLoader == null) return;

                if (status == 0) {
                    if (callback != null && config != null) {
                        String surveyUrl = config.getSurveyUrl();
                        // Success passes the full survey URL with source parameters appended, not
                        // the paper id.
                        callback.onSuccess(CommonUtils.appendSourceParams(surveyUrl));
                    }

                } else {
                    // For this one failure code the paper id is passed to onError, provided the
                    // URL still has a slash; other failures end with onFinish2.
                    if (surveyLoader.code == 11040002) {
                        if (callback != null && config != null) {
                            String surveyUrl = config.getSurveyUrl();
                            if (surveyUrl.contains("/")) {
                                int index = surveyUrl.lastIndexOf("/") + 1;
                                String adjustedPaperId = surveyUrl.substring(index);
                                callback.onError(adjustedPaperId);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFinish2();
                        }
                    }
                }
                surveyLoader = null;
                break;

            default:
                break;
        }
    }
}
