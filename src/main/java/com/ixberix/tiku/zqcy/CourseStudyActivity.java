/*
 * Runs a course study screen that pairs a small video player with a study fragment and keeps
 * shared playback state in the static GoodsState fields. On creation the intent extras give a
 * catalog id, and any progress saved under that id in preferences is read back into GoodsState;
 * onPause writes it back under the same key while the screen is marked resumed. Event 24 flattens
 * the stage, chapter and section tree into PlayerManager's playlist. Event 120 plays a chosen
 * section, asking first on a mobile network. onDestroy resets GoodsState.
 */
package com.ixberix.tiku.zqcy;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.NetworkUtil;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.goods.adapter.GoodsState;
import com.belrefen.goods.fragment.GoodsStudyFragment;
import com.belrefen.goods.fragment.TitleBarFragment;
import com.belrefen.goods.model.ChapterBean;
import com.belrefen.goods.model.CourseStudyBean;
import com.belrefen.goods.model.ResourceBean;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.goods.model.StageBean;
import com.belrefen.media.MediaItem;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.media.player.BaseVideoController;
import com.belrefen.video.UrlBuilder;
import com.belrefen.util.misc.PreferenceUtils;
import com.belrefen.util.ui.listener.UIEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/study/course/detail/")
public class CourseStudyActivity extends SmallMediaPlayActivity implements UIEventListener {

    /**
     * Built in createFragment; player callbacks and events reload its catalog and notes pages, so
     * it must exist before those run.
     */
    private GoodsStudyFragment studyFragment;

    /**
     * Set once the player stops, so playSection stops the player when the chosen section has no
     * matching item.
     */
    private boolean wasPlaying;

    private String packageName;

    /**
     * Changed by event 12; while true, a stopped player reloads the catalog page.
     */
    private boolean autoStart = true;

    /**
     * Restored from saved progress and set false once playSection finds a section. It decides
     * whether the resume prompt shows and whether the player index is reset on entry.
     */
    private boolean firstEnterApp = true;
    /**
     * Replaced in toggleOrientation; it is also the preference key for saved progress.
     */
    private String catalogId = "";

    @Override
    public Fragment createFragment() {
        // Must run first, because it sets the catalogId and packageName that go into the fragment
        // arguments.
        toggleOrientation();
        studyFragment = new GoodsStudyFragment();
        Bundle param = new Bundle();
        param.putString("course_catalog_id", catalogId);
        param.putString("course_package_name", packageName);
        studyFragment.setArguments(param);
        studyFragment.setUIListener(this);
        return studyFragment;
    }

    @Override
    public void onViewsReady() {
        titleLayout.setVisibility(View.VISIBLE);
        TitleBarFragment fragment = new TitleBarFragment();
        fragment.setUIListener(this);
        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The title fragment is added to the inherited transaction rather than committed here.
        transaction.add(R.id.media_fm_title, fragment);
    }

    @Override
    public void onPlayerStopped() {
        // Stores where playback stopped in GoodsState and records that a video has played.
        wasPlaying = true;
        GoodsState.playPosition = getPlayPosition();
        GoodsState.totalTime = player.getDuration();
        // With autoStart on, the catalog page reloads after playback stops.
        if (autoStart) {
            studyFragment.catalogFragment.reloadUrl();
        }
    }

    @Override
    public void onVideoStart() {
        // Shows the no-video hint; playSection calls this when no playlist item matches the chosen
        // section.
        ToastHelper toastHelper = new ToastHelper(this);
        toastHelper.show(R.string.media_hint_no_video);
    }

    @Override
    public void onPlayerReady() {
        // On a later visit the player shows a resume prompt naming the last section held in
        // GoodsState.
        if (!firstEnterApp) {
            setVideoPath("继续学习\n上次学习到:[视频]" + GoodsState.sectionName);
        }
    }

    @Override
    public void onShowControls() {
        // Has the catalog adapter mark the section that is playing whenever the controls appear.
        studyFragment.createCourseFragment(catalogId, packageName).getCatalogAdapter().markCurrentSection();
    }

    private void toggleOrientation() {
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // A missing id becomes "0", and a missing name becomes the text "null" through
            // String.valueOf.
            catalogId = String.valueOf(extras.getInt("id", 0));
            packageName = String.valueOf(extras.getString("name"));
            // A course link that ARouter routes straight here comes as its raw URI.
            String url = extras.getString("url", extras.getString(ARouter.RAW_URI, ""));
            // A third &-separated part, if present, overrides the id with whatever follows its
            // first "=". For "a?x=1&y=2&c=57" the parts are "a?x=1", "y=2" and "c=57", so
            // catalogId becomes "57". With two or fewer parts the id from the extras stands.
            if (url.contains("&")) {
                String[] split = url.split("&");
                int length = split.length;
                if (length > 2) {
                    String s = split[2];
                    catalogId = s.substring(s.indexOf("=") + 1);
                }
            }
            // Progress saved by onPause under this catalog id is restored into GoodsState. If none
            // is saved, the defaults stay and firstEnterApp remains true.
            String jsonStr = PreferenceUtils.getString(this, catalogId, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                Gson gson = new Gson();
                CourseStudyBean studyBean = gson.fromJson(jsonStr, CourseStudyBean.class);
                GoodsState.sectionId = studyBean.getItemId();
                GoodsState.resourceId = studyBean.getResourceId();
                GoodsState.sectionName = studyBean.getResourceName();
                GoodsState.courseCatalogId = studyBean.getCourseCatalogId();
                GoodsState.totalTime = studyBean.getTotalTime();
                GoodsState.stageIndex = studyBean.getStagePosition();
                firstEnterApp = studyBean.isFirstEnterApp();
            }
            // On a first visit the player index is reset to -1, so no item counts as current.
            if (firstEnterApp) {
                PlayerManager.getInstance().setCurrentIndex(-1);
            }
        }
    }

    @Override
    public void update(short vwhat, Object... obj) {
        switch (vwhat) {
            // Closes the study fragment before the screen finishes.
            case 240:
                studyFragment.onClose();
                finish();
                break;
            case 120:
                Object playViewBean = obj[0];
                if (!(playViewBean instanceof SectionBean)) {
                    return;
                }
                // Wi-Fi plays at once, and so does a connection that is neither Wi-Fi nor mobile.
                // Only a mobile network asks first, and the dialog callback passes its result to
                // onPlayConfirmed.
                if (NetworkUtil.isWifi(this)) {
                    //无线网络时切换视频
                    playSection(playViewBean);
                } else if (!NetworkUtil.isMobileNetwork(this)) {
                    playSection(playViewBean);
                } else {
                    // 手机移动网络
                    CustDialogActivity.showConfirm(this, R.string.gen_hint_not_wifi, 0);
                    CustDialogActivity.setDialogCallback((reflag, flag, id) -> //确认播放
                            onPlayConfirmed(playViewBean, reflag, flag, id));
                }
                break;
            case 24:
                // The old playlist is emptied and replaced by a fresh list built from obj[0], a
                // list of stages.
                if (PlayerManager.getInstance().playList != null) {
                    PlayerManager.getInstance().playList.clear();
                }
                List<StageBean> stageBeanList = (List<StageBean>) obj[0];
                PlayerManager.getInstance().playList = new ArrayList<>();
                for (int j = 0; j < stageBeanList.size(); j++) {
                    StageBean stageBean = stageBeanList.get(j);
                    //课程结构
                    List<ChapterBean> syllabusBeanList = stageBean.getSyllabus();
                    for (int k = 0; k < syllabusBeanList.size(); k++) {
                        //章节结构
                        List<SectionBean> sectionBeanList = syllabusBeanList.get(k).getChildren();
                        for (int l = 0; l < sectionBeanList.size(); l++) {
                            //课时结构
                            SectionBean sectionBean = sectionBeanList.get(l);
                            ResourceBean resourceBean;
                            // Only sections with a resource that carries Sewise data become
                            // playlist items; others are skipped, so playlist indexes need not
                            // match section positions.
                            if (sectionBean.getResource() != null) {
                                //资源结构
                                resourceBean = sectionBean.getResource();
                                if (resourceBean.getSewise() != null) {
                                    ResourceBean.SewiseBean sewiseBean = resourceBean.getSewise();
                                    MediaItem bean = new MediaItem();
                                    // The description is set twice; the resource title set two
                                    // lines later is the one kept.
                                    bean.setDescription(sectionBean.getName());
                                    // Long.parseLong throws NumberFormatException if the course,
                                    // stage, syllabus or item id is not numeric, and the exception
                                    // leaves update.
                                    bean.courseId = Long.parseLong(stageBean.getCourse_id());
                                    bean.setDescription(resourceBean.getTitle());
                                    bean.setTitle(resourceBean.getTitle());
                                    bean.sectionId = sectionBean.getId();
                                    bean.setVideoId(resourceBean.getVideo_id());
                                    bean.setSourceId(sewiseBean.getSource_id());
                                    bean.playUrl = resourceBean.getVideo_id();
                                    bean.setEncryptType(sewiseBean.getEncrypt_type());
                                    bean.setLocked(false);
                                    bean.setType(8);
                                    bean.gradationId = Long.parseLong(stageBean.getId());
                                    bean.syllabusId = Long.parseLong(sectionBean.getCourse_syllabus_id());
                                    bean.csItemId = Long.parseLong(sectionBean.getItem_id());
                                    bean.resourceId = resourceBean.getId();
                                    bean.discriminator = resourceBean.getDiscriminator();
                                    // This local path may be overwritten later by playSection from
                                    // a finished download.
                                    bean.localPath = MediaTypeHelper.getLocalPath(resourceBean.getVideo_id());
                                    bean.sectionName = sectionBean.getName();
                                    bean.title = resourceBean.getTitle();
                                    PlayerManager.getInstance().playList.add(bean);
                                }
                            }
                        }
                    }
                }
                int size = PlayerManager.getInstance().playList.size();
                // There is no break, so if several items share the saved section id, the last one
                // becomes current; with no match, the index is left as it was.
                for (int i = 0; i < size; i++) {
                    int sectionId = (int) PlayerManager.getInstance().playList.get(i).sectionId;
                    if (GoodsState.sectionId == sectionId) {
                        PlayerManager.getInstance().setCurrentIndex(i);
                    }
                }
                break;
            case 12:
                // obj[0] must be a Boolean. When true, the notes page reloads and the case ends.
                // When false, the play position is saved and control falls through to case 2,
                // which clears resumed so that onPause stops saving progress.
                this.autoStart = (boolean) obj[0];
                if (this.autoStart) {
                    studyFragment.notesFragment.reloadUrl();
                    break;
                } else {
                    GoodsState.playPosition = getPlayPosition();
                }
            case 2:
                GoodsState.resumed = false;
                break;
            default:
                break;
        }
    }

    private void playSection(Object obj) {
        // Position and total time are reset so the new section starts from zero.
        GoodsState.playPosition = 0;
        GoodsState.totalTime = 0;
        SectionBean playViewBean = (SectionBean) obj;
        // With a missing or empty playlist the call does nothing, not even the no-video hint.
        if (PlayerManager.getInstance().playList != null && PlayerManager.getInstance().playList.size() > 0) {
            // Loads the signed-in student's download records once, to be matched against each
            // playlist item.
            List<GDownloadInfo> list = GreenDaoUtils.getDownloadDao(this)
                    .queryBuilder().where(GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId()))
                    .list();
            boolean isHasResource = false;
            int size = PlayerManager.getInstance().playList.size();
            for (int i = 0; i < size; i++) {
                MediaItem mediaItem = PlayerManager.getInstance().playList.get(i);
                String key = UrlBuilder.buildVid(mediaItem.getVideoId(), null);
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        GDownloadInfo downloadInfo = list.get(j);
                        // A finished download whose vid equals the item's built key supplies the
                        // local file and its key; a later match overwrites an earlier one.
                        if (downloadInfo != null && downloadInfo.getVid().equals(key)
                                && downloadInfo.getState().intValue() == com.lidroid.xutils.http.HttpHandler.State.SUCCESS.value()) {
                            mediaItem.localPath = downloadInfo.getFileSavePath();
                            mediaItem.encryptKey = downloadInfo.getKey();
                        }
                    }
                }
                // On the matching section this sets the player index, the title and firstEnterApp.
                // Setting i = size - 1 ends the loop after this pass, so items after it keep their
                // old local paths.
                if (mediaItem.sectionId == playViewBean.getId()) {
                    PlayerManager.getInstance().setCurrentIndex(i);
                    setVideoPath(playViewBean.getName());
                    firstEnterApp = false;
                    i = size - 1;
                    isHasResource = true;
                }
            }
            // A found section restarts the player on its id. Otherwise the hint shows, and if a
            // video had played before, the player is stopped and wasPlaying is reset.
            if (isHasResource) {
                player.setCompleted(false);
                player.stop();
                player.play(null, true, playViewBean.getId());
            } else {
                onVideoStart();
                if (wasPlaying) {
                    player.setCompleted(false);
                    player.stop();
                    wasPlaying = false;
                }
            }
        }
    }

    private void onPlayConfirmed(Object obj, int reflag, int flag, long id) {
        // Only the flag value -1021 starts playback; any other dialog result does nothing.
        if (reflag == -1021) { // 播放
            playSection(obj);
        }
    }

    @Override
    public void onDestroy() {
        // GoodsState is static, so clearing it keeps the next course screen from inheriting this
        // one's section, position or stage.
        super.onDestroy();
        GoodsState.resourceId = "";
        GoodsState.sectionId = 0;
        GoodsState.courseCatalogId = "";
        GoodsState.playPosition = 0;
        GoodsState.totalTime = 0;
        GoodsState.stageIndex = 0;
        GoodsState.sectionName = "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resumed is false after event 2, or event 12 with autoStart off, and then nothing is
        // saved. Otherwise the state is stored as JSON under catalogId, the key that
        // toggleOrientation reads.
        if (GoodsState.resumed) {
            CourseStudyBean bean = new CourseStudyBean();
            bean.setItemId(GoodsState.sectionId);
            bean.setResourceId(GoodsState.resourceId);
            bean.setCourseCatalogId(GoodsState.courseCatalogId);
            bean.setResourceName(GoodsState.sectionName);
            bean.setTotalTime(GoodsState.totalTime);
            bean.setStagePosition(GoodsState.stageIndex);
            bean.setFirstEnterApp(firstEnterApp);
            Gson gson = new Gson();
            String json = gson.toJson(bean);
            PreferenceUtils.putString(getApplicationContext(), catalogId, json);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen resumed so that onPause saves progress again.
        GoodsState.resumed = true;
        // Only a player paused through the shared controller is resumed, with its controls shown
        // again.
        if (BaseVideoController.getInstance().isPaused()) {
            if (player.controlView != null) {
                player.controlView.setVisibility(View.VISIBLE);
            }
            player.setPaused(false);
            player.resume();
        }
    }
}
