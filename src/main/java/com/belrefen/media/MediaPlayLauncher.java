package com.belrefen.media;

import android.app.Activity;

import com.download.core.task.DownloadTask;
import com.belrefen.account.model.User;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.url.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 播放器的模型数据初始化，以及播放进行
 */

public class MediaPlayLauncher {

    /**
     * @param types 资源的集合
     * @param res   当前播放的资源
     */
    public final static void playResources(List<ResourceWrapper> types, ResourceWrapper res, Activity ac, boolean isTry) {

        // An empty or null list returns before anything is queried, so the player state is left as
        // it was.
        if (types == null || types.size() < 1) {
            return;
        }
        // Queried once before the loop, and only for the current student's downloads.
        List<GDownloadInfo> list = GreenDaoUtils.getDownloadDao(ac).queryBuilder().where(GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId())).list();
        List<MediaItem> infoList = new ArrayList<>();
        long goodsId = 0;
        long saasCourseId = 0;
        if (res != null) {
            goodsId = res.getGoodsId();
            saasCourseId = res.saasCourseId;
        }
        for (ResourceWrapper w : types) {
            // With isTry set, every wrapper is kept. Otherwise only wrappers that allow audition
            // are kept.
            if (!isTry && !w.canAudition()) {
                continue;
            }
            MediaItem item = new MediaItem();
            item.setName(w.getName());
            item.setGoodsId((int) goodsId);
            item.saasCourseId = saasCourseId;
            Resource resource = w.getResource();
            // A wrapper without a resource stops the whole launch: no playlist is stored and no
            // screen is started.
            if (resource == null) {
                return;
            }
            item.setName(resource.getTitle());
            item.setDescription(resource.getTitle());

            item.setResourceIndex((int) w.getId());
            item.setSourceId(resource.getSourceId());
            item.setVideoId(resource.getSourceId());
            item.setEncryptType(resource.getEncryptType());
            item.setAudition(true);
            item.setMediaType(8);
            item.productContentId = w.getProductContentId();
            item.courseSyllabusId = w.getCourseSyllabusId();

            item.id = w.getId();
            item.resourceId = resource.getId();
            item.discriminator = resource.getDiscriminator();

            // Placeholder value that is replaced by the file path when a finished download
            // matches.
            item.localPath = MediaTypeHelper.getMediaType(resource.getSourceId());
            item.fatherName = w.getFatherName();
            item.title = resource.getTitle();
            item.playUrl = UrlBuilder.build(item.getSourceId(), null);
            item.setSelected(false);

            // 已下载完成的视频改用本地文件播放
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    GDownloadInfo g = list.get(i);
                    if (g != null) {
                        // Matches on the built play URL. The loop does not break, so the last
                        // successful entry wins.
                        if (g.getVid().equals(item.playUrl) && g.getState() == DownloadTask.State.SUCCESS.getValue()) {
                            item.localPath = g.getFileSavePath();
                            item.title = ac.getString(com.belrefen.course.R.string.video_ready_done) + resource.getTitle();
                            item.key = g.getKey();
                        }
                    }
                }
            }

            infoList.add(item);
        }
        if (res == null) {

            PlayerManager.getInstance().setCurrentIndex(0);
        } else {
            // The index is taken from types, not from infoList.
            if (types.contains(res)) {

                PlayerManager.getInstance().setCurrentIndex((int) types.indexOf(res));
            } else {

                PlayerManager.getInstance().setCurrentIndex(0);
            }
        }
        // The playlist and index are set before the screen starts, so they are in place when it
        // opens.
        PlayerManager.getInstance().mediaItems = infoList;
        KeFullScreenMediaActivity.start((short) 0, ac);
    }

}
