/*
 * Router-provided service type; it declares no methods of its own.
 */
package com.belrefen.arouter.services;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IOpenFeedbackService extends IProvider {
}
