package com.belrefen.arouter.services;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belrefen.callback.LoadCallback;

/**
 * openSurvey(callback) looks up the survey and reports it to the callback; openSurvey() drops the
 * callback and cancels that lookup.
 */
public interface IOpenSurveyService extends IProvider {
    void openSurvey();
    void openSurvey(LoadCallback callback);
}
