package com.belrefen.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Tracking service (route /event/add): reports a named event with optional values.
 */
public interface EventIService extends IProvider {

    void reportEvent(String eventName, Object... extendValue);
}
