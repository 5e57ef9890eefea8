/*
 * Builds a full-screen playlist for a chosen class hour and opens the player. playFromSeries walks
 * series, sections and class hours until it finds the section whose hour list holds the selected
 * hour's id, then hands that section's whole list to playChapter. playChapter turns each mission-1
 * hour into a media item and marks the selected one. For the current student it swaps in a
 * finished local download wherever one matches. It then stores the list and start index in the
 * shared PlayerManager before starting FullScreenMediaActivity, which is why the context must be
 * an Activity.
 */
package com.belrefen.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.User;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class PlaybackLauncher {
    /**
     * Returns without playing when the list is null or empty, the selection is null, or no hour
     * matches. Hours are matched by id, not by object, and only the first section that contains
     * the id is played.
     */
    public static void playFromSeries(List<Series> seriesList, ClassHour selectedClass, Context context) {
        if (seriesList == null || seriesList.size() <= 0 || selectedClass == null) {
            return;
        }
        // A fresh list that receives the matched section's hours, so the playlist is not the
        // section's own list object.
        List<ClassHour> chapterClassList = new ArrayList<>();
        Series series;
        Section section;
        ClassHour classHour;
        for (int i = 0; i < seriesList.size(); i++) {
            series = seriesList.get(i);
            if (series == null) {
                continue;
            }
            List<Section> sections = series.getSectionList();
            if (sections == null) {
                continue;
            }
            for (int j = 0; j < sections.size(); j++) {
                section = sections.get(j);
                if (section == null) {
                    continue;
                }
                List<ClassHour> classHours = section.getChList();
                if (classHours == null) {
                    continue;
                }
                for (int k = 0; k < classHours.size(); k++) {
                    classHour = classHours.get(k);
                    if (classHour == null) {
                        continue;
                    }
                    if (classHour.getId() == selectedClass.getId()) {
                        chapterClassList.addAll(classHours);
                        playChapter(chapterClassList, selectedClass, context);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Converts the chapter's hours into media items in list order, then makes them the player's
     * current playlist. The start index counts only hours that were added, not their position in
     * chapterClassList.
     */
    private static void playChapter(List<ClassHour> chapterClassList, ClassHour selectedClass, Context context) {
        if (selectedClass == null) {
            return;
        }

        GDownloadInfoDao downloadInfoDao = GreenDaoUtils.getDownloadDao(context);
        // The current student's download records are loaded once here and scanned again for each
        // hour below.
        List<GDownloadInfo> courseDownloadList = downloadInfoDao.queryBuilder().where(GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId())).list();


        String chapterTitle = "";
        com.belrefen.media.MediaItem mediaItem;
        ClassHour classHour;
        int playIndex = 0;
        List<com.belrefen.media.MediaItem> mediaItems = new ArrayList<>();
        for (int k = 0; k < chapterClassList.size(); k++) {
            mediaItem = new com.belrefen.media.MediaItem();
            classHour = chapterClassList.get(k);
            mediaItem.showChapter = (k == 0);
            // showChapter is true for the first hour and whenever the chapter name differs from
            // the previous hour's; names A, A, B give true, false, true. This runs before the
            // mission filter, so chapterTitle also follows hours that are skipped afterwards.
            if (k == 0 || !TextUtils.equals(chapterTitle, classHour.getChapterName())) {
                chapterTitle = classHour.getChapterName();
                mediaItem.showChapter = true;
            } else {
                mediaItem.showChapter = false;
            }
            // Only hours with mission 1 become playlist items.
            if (classHour.getMission() != 1) {
                continue;
            }

            // With a real selection id, playIndex is the item's position in the filtered list: if
            // hour 0 has mission 0 and hour 2 is selected, hour 2 becomes item 1, so playIndex is
            // 1. With id 0, the first hour is selected only if it passes the mission filter;
            // otherwise playIndex stays 0.
            if (selectedClass.getId() != 0L) {
                if (classHour.getId() == selectedClass.getId()) {
                    playIndex = mediaItems.size();
                    mediaItem.setSelected(true);
                }
            } else if (k == 0) {
                mediaItem.setSelected(true);
                playIndex = 0;
            }
            mediaItem.setId((int) classHour.getId());// 课时id
            mediaItem.chapterName = classHour.getChapterName();// 章名
            mediaItem.setLocked(false);
            mediaItem.title = classHour.getName();// 课时名
            // Study type is 0 when the encryption type is -1 and 2 for any other value.
            int study_type = classHour.getEncyptType() == -1 ? 0 : 2;
            mediaItem.setStudyType(study_type);
            mediaItem.setEncryptType(classHour.getEncyptType());
            mediaItem.vid = classHour.getVid();// 视频编码
            mediaItem.encryptKey = classHour.getEncypt();// 加密串
            mediaItem.setSourceId(classHour.getSourceId());// sourceId
            mediaItem.courseId = (int) classHour.getCourseId();// 课程ID
            mediaItem.seriesId = (int) classHour.getSeriesId();// 系列ID
            mediaItem.sectionId = classHour.getSectionId();// 章节ID
            mediaItem.fileName = classHour.getFileName();// 文件名
            mediaItem.tkSpecific = classHour.isTkSpecific;
            // The play URL comes from the sourceId when it is non-empty, and from the vid
            // otherwise.
            String key = TextUtils.isEmpty(classHour.getSourceId()) ? MediaTypeHelper.getUrlByVid(classHour.getVid()) : MediaTypeHelper.getUrlBySourceId(classHour.getSourceId());
            mediaItem.playUrl = key;
            mediaItem.subjectId = (int) classHour.getSubjectId();
            mediaItem.projectId = classHour.getProjectId();

            if (courseDownloadList != null) {
                for (int i = 0; i < courseDownloadList.size(); i++) {
                    GDownloadInfo gDownloadInfo = courseDownloadList.get(i);
                    // A download record matches when its vid equals this hour's file name. The
                    // loop does not stop at the first match, so a later successful record
                    // overwrites the fields set by an earlier one.
                    if (gDownloadInfo == null || !gDownloadInfo.getVid().equals(classHour.getFileName())) {
                        continue;
                    }
                    int state = gDownloadInfo.getState();
                    if (state == HttpHandler.State.SUCCESS.value()) {
                        // A finished download plays from its local file, with the title prefix and
                        // its stored key. Other states stream from the network.
                        mediaItem.localPath = gDownloadInfo.getFileSavePath();
                        mediaItem.title = context.getString(R.string.video_ready_done) + classHour.getName();
                        mediaItem.encryptKey = gDownloadInfo.getKey();
                    }
                    mediaItem.setLocked(false);
                }
            }
            mediaItems.add(mediaItem);
        }
        // The playlist is set before the index so that the index refers to the new list.
        com.belrefen.media.PlayerManager.getInstance().playList = mediaItems;
        com.belrefen.media.PlayerManager.getInstance().setCurrentIndex(playIndex);
        // The cast throws ClassCastException when the context is not an Activity.
        FullScreenMediaActivity.start((short) 0, (Activity) context);
    }
}
