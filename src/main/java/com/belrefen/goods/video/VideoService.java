/*
 * Connects an external video player to local storage: it saves and restores playback progress per
 * media item in the greenDAO VideoProgress table and sends progress and study-position requests.
 * init must run first, because both database calls use the stored context.
 */
package com.belrefen.goods.video;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.VideoProgress;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.goods.request.CourseProgressRequest;
import com.belrefen.goods.request.StudyPositionRequest;
import com.belrefen.media.MediaItem;
import com.belrefen.media.player.BaseVideoController;
import com.belrefen.service.video.VideoSetIService;

/**
 * 外部播放器传递过来的IService
 */
@Route(path = "/video/service")
public class VideoService implements VideoSetIService {

  private Context mContext;

  @Override
  public void init(Context context) {
    mContext = context;
  }

  @Override
  public void setVideoFlagged(Object object, boolean isFinish, int progress) {
    MediaItem item = (MediaItem) object;
    if (item.getId() != 0) {
      VideoProgress videoProgress = new VideoProgress(Long.valueOf(item.getId()), item.sourceId, Integer.valueOf(progress));
      GreenDaoUtils.getVideoProgressDao(mContext).insertOrReplace(videoProgress);
    }
  }

  @Override
  public void setVideoAt(Object object, int progress, boolean isAddAt) {
    MediaItem item = (MediaItem) object;
    // Progress is always sent. The study-position request is added only when isAddAt is true, and
    // neither request gets a callback.
    new CourseProgressRequest(null, item, progress).execute();
    if (isAddAt) {
      new StudyPositionRequest(null, item).execute();
    }
  }

  @Override
  public void setVideo(Object object) {
    MediaItem item = (MediaItem) object;
    VideoProgress videoProgress = null;
    // Looks up progress by id when it is non-zero, otherwise by source id when that is not blank.
    // With neither, the start stays 0.
    if (item.getId() != 0) {
      videoProgress = GreenDaoUtils.getVideoProgressDao(mContext).queryBuilder()
              .where(VideoProgressDao.Properties.Id.eq(item.getId())).unique();
    } else {
      if (!CommonUtils.isBlank(item.sourceId)) {
        videoProgress = GreenDaoUtils.getVideoProgressDao(mContext).queryBuilder()
                .where(VideoProgressDao.Properties.SourceId.eq(item.sourceId)).unique();
      }
    }

    int startPosition = 0;
    if (videoProgress != null) {
      // A negative saved value is clamped, so -5 gives 0 and 1200 stays 1200, before it is written
      // to the controller singleton's startPosition.
      startPosition = videoProgress.getProgress() < 0 ? 0 : videoProgress.getProgress();
    }
    BaseVideoController.getInstance().startPosition = startPosition;

  }

}
