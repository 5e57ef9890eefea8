package com.belrefen.common.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Bonus points exchange service ("/service/points/convert").
 */
public interface BounsPointsConvertIService extends IProvider {
}
