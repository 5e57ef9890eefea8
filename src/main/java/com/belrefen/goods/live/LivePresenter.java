/*
 * Starts a live-list request for a course and, once it succeeds, opens the first live entry.
 * openLive routes an entry by its status: status 2 goes to the web view route and status 4 goes to
 * the TBS video player, or to the listener when no activity is given. The listener and the current
 * request are kept as fields that the request callback reads.
 */
package com.belrefen.goods.live;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.goods.model.SaasLive;
import com.belrefen.goods.request.LiveListRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.common.framework.CodedJsonRequest;
import com.tencent.smtt.sdk.TbsVideo;

import java.util.List;

public class LivePresenter implements TaskCallback {

  private LiveListener callback;
  private LiveListRequest loader;

  /**
   * Cancels any request still running before starting a new one, so only the latest course's
   * result reaches onTaskBack.
   */
  public void startLoad(LiveListener callback, long courseID) {
    this.callback = callback;
    if (loader != null) {
      loader.cancel();
    }
    loader = new LiveListRequest(this, courseID);
    loader.execute();
  }

  public void openLive(SaasLive live, Activity activity) {
    if (live == null) {
      return;
    }
    //直播
    switch (live.getNowStatus()) {
      case 2://即将开始
        ARouter.getInstance().build("/webview/webview_activity")
            .withString("url", live.getUrl())
            .navigation();
        break;
      case 4://直播中
        if (activity != null) {
          TbsVideo.openVideo(activity, live.getUrl());
        } else if (callback != null) {
          callback.onOpenLive(live);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onTaskBack(short taskType) {
    short code = CodedJsonRequest.extractCode(taskType);
    short type = CodedJsonRequest.extractFlags(taskType);
    if (code != 1) {
      return;
    }
    if (callback == null) {
      return;
    }
    if (loader == null) {
      return;
    }
    // 加载成功后直接打开第一个直播
    if (type == 0) {
      List<SaasLive> items = loader.enqueueForm();
      if (items != null && !items.isEmpty()) {
        openLive(items.get(0), null);
      }
    }
  }

}
