/*
 * ARouter provider contract for triggering a share and supplying its ShareData.
 */
package com.belrefen.service.share;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ShareIService extends IProvider{

    void share();

    void setShareCallback(ShareData param);


}
