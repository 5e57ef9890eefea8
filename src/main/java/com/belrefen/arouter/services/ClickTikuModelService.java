/*
 * Router-provided service that records a click for a stage and topic.
 */
package com.belrefen.arouter.services;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ClickTikuModelService extends IProvider {
    void recordTikuClick(String stage,long topicId);
}
