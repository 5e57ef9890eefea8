/*
 * ARouter provider contract for configuring a video player that is passed as a plain Object, so
 * each implementation must cast it.
 */
package com.belrefen.service.video;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface VideoSetIService extends IProvider {

    void setVideoFlagged(Object jcvd, boolean show, int viewId);

    void setVideoAt(Object jcvd, int startPos, boolean isPlay);

    void setVideo(Object jcvd);
}
