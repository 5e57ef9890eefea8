package com.belrefen.arouter.services;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belrefen.callback.LoadCallback;

/**
 * Opens a survey, with or without a LoadCallback.
 */
public interface IOpenSurveyService extends IProvider {
    void openSurvey();
    void openSurvey(LoadCallback callback);
}
