package com.belrefen.common.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <p>视频页相关接口</p>
 */

public interface VideoIService extends IProvider {
}
