/*
 * Builds a playlist of MediaItem objects from a list of resource wrappers and opens the
 * full-screen player on it. Downloads for the current student are loaded once. Each kept wrapper
 * becomes an item, and any item whose play URL matches a finished download is switched to that
 * local file. The finished list and the starting index are then stored on the PlayerManager
 * singleton before the full-screen activity starts.
 */
package com.belrefen.media;

import android.app.Activity;

import com.belrefen.account.model.User;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.video.UrlBuilder;
import com.lidroid.xutils.http.HttpHandler;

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

        // A null or empty list returns at once, so the previous playlist on PlayerManager stays in
        // place and no activity starts.
        if (types == null || types.size() < 1) {
            return;
        }
        // The download records are fetched once here, before the loop, and every item is checked
        // against all of them.
        List<GDownloadInfo> list = GreenDaoUtils.getDownloadDao(ac).queryBuilder().where(GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId())).list();
        List<MediaItem> infoList = new ArrayList<>();
        // goodsId and saasCourseId come from the selected resource and are stamped onto every
        // item; they stay 0 when res is null.
        long goodsId = 0;
        long saasCourseId = 0;
        int playIndex = 0;
        if (res != null) {
            goodsId = res.getGoodsId();
            saasCourseId = res.saasCourseId;
        }
        for (ResourceWrapper w : types) {
            // When isTry is false, wrappers that cannot be auditioned are dropped; when isTry is
            // true, every wrapper is kept.
            if (!isTry && !w.canAudition()) {
                continue;
            }
            MediaItem item = new MediaItem();
            item.setTitle(w.getName());
            item.setGoodsId((int) goodsId);
            item.saasCourseId = saasCourseId;
            Resource resource = w.getResource();
            // A wrapper without a resource ends the whole method, so nothing is published to
            // PlayerManager and no activity starts.
            if (resource == null) {
                return;
            }
            item.setTitle(resource.getTitle());
            item.setDescription(resource.getTitle());

            item.setResourceIndex((int) w.getId());
            item.setSourceId(resource.getSourceId());
            item.setVideoId(resource.getSourceId());
            item.setEncryptType(resource.getEncryptType());
            item.setAudition(true);
            item.setType(MediaItem.TYPE_RESOURCE);
            item.productContentId = w.getProductContentId();
            item.courseSyllabusId = w.getCourseSyllabusId();

            item.id = (int) w.getId();
            item.resourceId = resource.getId();
            item.discriminator = resource.getDiscriminator();

            item.mediaType = MediaTypeHelper.getTypeBySourceId(resource.getSourceId());
            item.fatherName = w.getFatherName();
            item.title = resource.getTitle();
            // playUrl is built from the source id and also serves as the key that is compared
            // against each download's vid below.
            item.playUrl = UrlBuilder.buildVid(item.getSourceId(), null);
            item.setSelected(false);

            // 已下载完成的视频改用本地文件播放
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    GDownloadInfo g = list.get(i);
                    if (g != null) {
                        // A record counts only if its vid equals playUrl and its state is SUCCESS;
                        // the loop does not break, so the last matching record wins.
                        if (g.getVid().equals(item.playUrl) && g.getState() == HttpHandler.State.SUCCESS.value()) {
                            item.localPath = g.getFileSavePath();
                            // The title of a local copy gets a string resource prefixed to the
                            // resource title.
                            item.title = ac.getString(com.belrefen.course.R.string.video_ready_done) + resource.getTitle();
                            item.encryptKey = g.getKey();
                        }
                    }
                }
            }

            // playIndex is a position in the filtered list, not in types. For types [A not
            // auditionable, B, C] with res = C and isTry false, infoList is [B, C] and playIndex
            // is 1. If res is never matched, the index stays 0.
            if (w.equals(res)) {
                playIndex = infoList.size();
            }
            infoList.add(item);
        }
        // The index and list must be in place before the activity starts, because the player reads
        // them from the shared PlayerManager.
        PlayerManager.getInstance().setCurrentIndex(playIndex);
        PlayerManager.getInstance().playList = infoList;
        FullScreenMediaActivity.start((short) 0, ac);
    }

}
