/*
 * Queues course, subscription, section and live videos with the video download manager and records
 * each one in the user-download and download-info tables. For encrypted videos that have a source
 * id, it also starts a key or play request. The startDownload variants turn the chosen items into
 * a JSON array string and send it through a SyncDownLogRequest. That request reports back through
 * onTaskBack, and on success downVideo applies the Wi-Fi rules before calling the delegate's
 * download. downloadReq and uiLsn are written by startDownload and read in onTaskBack, so a sync
 * must be started before its callback means anything. The class also resumes and deletes queued
 * items, caches course JSON in the app's files directory, and re-requests JSON for stored ids that
 * have no cached file.
 */
package com.belrefen.db.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.belrefen.video.UrlBuilder;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.NetworkUtil;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.course.study.CourseInfoRequest;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.course.study.SewiseKeyRequest;
import com.belrefen.course.study.SewisePlayRequest;
import com.belrefen.course.study.SubscribeSyncRequest;
import com.belrefen.course.study.SyncDownLogRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.storage.SdCard;
import com.belrefen.goods.fragment.GoodsCatalogFragment;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.goods.request.GoodsDetailRequest;
import com.belrefen.media.MediaItem;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程视频下载控制
 */
public class CourseDownloadCtrl implements TaskCallback {
    /**
     * Sent to uiLsn when the latest sync request comes back with synced false.
     */
    public static final short DOWNLOAD_FAIL_TOAST            = 0x101;
    public static final short DOWNLOAD_FAIL_TOAST_HAS_ENCY   = 0x102;

    /**
     * Set once in the constructor; its download() is the final step after the sync and Wi-Fi
     * checks pass.
     */
    private DownloadDelegate  dgate;
    /**
     * Replaced by every startDownload call, so only the most recently started sync decides what
     * onTaskBack does.
     */
    private SyncDownLogRequest downloadReq;
    private UIEventListener   uiLsn;
    /**
     * Used for preferences, system services, dialogs and internal files; resume casts it to
     * Activity on one path, so it must be an Activity there.
     */
    private Context           context;

    public CourseDownloadCtrl(Context ctx, DownloadDelegate delegate) {
        this.context = ctx;
        this.dgate = delegate;
    }

    @Override
    public void onTaskBack(short req_name) {
        // Only code 4 is acted on. A null downloadReq or any other code is ignored, and the synced
        // flag picks between the Wi-Fi check and the failure event.
        switch (req_name) {
            case 4:
                if (null != downloadReq) {
                    if (downloadReq.synced) {
                        downVideo();
                    } else {
                        uiLsn.update(DOWNLOAD_FAIL_TOAST);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decides from two flags: the Wi-Fi-only preference and whether the Wi-Fi radio is enabled.
     * With the preference on and Wi-Fi off, an info dialog is shown and nothing downloads. With
     * the preference off and Wi-Fi off, a confirm dialog's download button calls dgate.download.
     * With Wi-Fi enabled, download starts at once whatever the preference.
     */
    private final void downVideo() {
        boolean isOpenOnWiFi = UserPreferences.getWifiState(context);
        // isWifiEnabled reports the radio state, not an active connection, so Wi-Fi switched on
        // but not joined still counts as on here.
        boolean isStartWifi = ((WifiManager) context
                .getSystemService(context.WIFI_SERVICE)).isWifiEnabled();
        AlertDialog.Builder builder = null;
        if (isOpenOnWiFi && !isStartWifi) {// 显示提示
            builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.no_wifi);
            builder.setTitle(R.string.outofdatenotice);
            builder.setPositiveButton(R.string.confirm, null);
            builder.show();
            return;
        } else if (!isOpenOnWiFi && !isStartWifi) {
            builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.is_go_on);
            builder.setTitle(R.string.outofdatenotice);
            builder.setPositiveButton(R.string.gen_btn_download,
                    (dialogInterface, i) -> {
                        dgate.download();
                        dialogInterface.dismiss();
                    });
            builder.setNegativeButton(R.string.cancel, (dialogInterface,
                    i) -> dialogInterface.dismiss());
            builder.show();
            return;
        }
        dgate.download();
    }

    /**
     * True when any file in the array has exactly the cache key of csId as its name. A null array
     * throws here.
     */
    private boolean isSaveJson(long csId, File[] files) {
        String fileName = UrlBuilder.cacheKey(csId);
        for (int i = 0; i < files.length; i++) {
            if (fileName
                    .equals(files[i].getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one file name from the source id and video id, places it under the user-chosen
     * storage path, and writes the download-info row directly instead of through
     * GreenDaoUtils.setDownloadInfo. For encrypted videos with a source id, it starts a
     * SubscribeSyncRequest with code 0x2 and no listener.
     */
    public final void downloadVideo(VideoDownloadManager manager,
            UserDownloadDao userDao, GDownloadInfoDao greenInfoDao,
            SubscribeBean bean, int pos, RequestCallBack<File> callback) {
        String name = bean.getName();
        String videoSourceId = bean.getSourceId();
        String videoId = bean.getCCVid();
        long goodsId = bean.getId();
        int encryptType = bean.getEncyptType();
        String fName = UrlBuilder.buildVid(videoSourceId, videoId);
        String outPath = SdCard.getUserSetUrl(context, fName, false);
        // An empty or null source id selects the vid-based URL; for example, source id "" with vid
        // "abc" uses getUrlByVid("abc"), otherwise the source-id URL is used.
        String url = TextUtils.isEmpty(videoSourceId) ? MediaTypeHelper.getUrlByVid(videoId)
                : MediaTypeHelper.getUrlBySourceId(videoSourceId);
        try {
            // The file is queued before any database row is written. If addNewDownload throws
            // DbException, the catch below skips the rows and the key request, leaving no record
            // of a download that never started.
            manager.addNewDownload(url, fName, outPath, true, false, callback, name);

            GreenDaoUtils.setUserDownload(userDao, goodsId, pos);

            GDownloadInfo info = new GDownloadInfo();
            info.setEnType(encryptType);
            info.setKey(bean.getEncypt());
            info.setName(name);
            info.setVid(UrlBuilder.buildVid(videoSourceId, videoId));
            info.setSourceId(videoSourceId);
            info.setId(bean.getPartId());
            // The row starts in the WAITING state value while the manager owns the actual
            // transfer.
            info.setState(HttpHandler.State.WAITING.value());
            info.setDownloadUrl(url);
            info.setFileSavePath(outPath);
            info.setUserId(User.me().getStudentId());
            // insertOrReplace overwrites a row with the same primary key instead of failing, so
            // queuing the same part again does not add a duplicate.
            greenInfoDao.insertOrReplace(info);

            // Vid-only videos never get a key request, even when the encrypt type says encrypted.
            if (!TextUtils.isEmpty(videoSourceId) && UrlBuilder.isEncrypted(encryptType)) {
                SubscribeSyncRequest subReq = new SubscribeSyncRequest(null,
                        (short) 0x2, bean);
                subReq.setDownloadDao(GreenDaoUtils.getDownloadDao(context));
                subReq.start();
            }
        } catch (DbException e) {
            // Database errors are wrapped in HttpException and reported through the download
            // callback, so the caller handles them like a transfer failure.
            callback.onFailure(new HttpException(e), e.getMessage());
        }
    }


    /**
     * 下载视频
     *
     * @param callback
     * @param wrapper
     */
    public final void downloadVideo(VideoDownloadManager manager,
            UserDownloadDao userDao, GDownloadInfoDao greenInfoDao,
            ResourceWrapper wrapper, int pos, RequestCallBack<File> callback) {
        // Same flow as the subscription overload, except that the info row comes from
        // GreenDaoUtils.setDownloadInfo using the wrapper. The encrypted case requests a key with
        // SewiseKeyRequest using the wrapper's saasCourseId. The wrapper's download state is set
        // to 1 before anything is queued.
        wrapper.setdState(1);
        long goodsId = wrapper.getGoodsId();
        String name = wrapper.getName();
        String videoSourceId = wrapper.getVideoSourceId();
        String videoId = wrapper.getResource().getVideoId();
        int encryptType = wrapper.getResource().getEncryptType();
        String fName = UrlBuilder.buildVid(videoSourceId, videoId);
        String outPath = SdCard.getUserSetUrl(context, fName, false);

        String url = TextUtils.isEmpty(videoSourceId) ? MediaTypeHelper.getUrlByVid(videoId)
                : MediaTypeHelper.getUrlBySourceId(videoSourceId);

        try {
            manager.addNewDownload(url, fName, outPath, true, false, callback, name);
            //保存我的下载到数据库
            GreenDaoUtils.setUserDownload(userDao, goodsId, pos);
            //保存下载：
            GreenDaoUtils.setDownloadInfo(context, greenInfoDao, wrapper, outPath);

            if (!TextUtils.isEmpty(videoSourceId) && UrlBuilder.isEncrypted(encryptType)) {
                MediaItem info = new MediaItem();
                info.setSourceId(wrapper.getVideoSourceId());
                info.courseId = wrapper.saasCourseId;
                // This controller is passed as the request's TaskCallback; onTaskBack ignores
                // every code except 4.
                new SewiseKeyRequest(this, context, info).execute();
            }
        } catch (DbException e) {
            callback.onFailure(new HttpException(e), e.getMessage());
        }
    }

    public void downloadVideo(VideoDownloadManager manager,
            UserDownloadDao userDao, GDownloadInfoDao greenInfoDao,
            SectionBean bean,
            int pos, String deliveryId, GoodsCatalogFragment.CatalogFileCallback callback) {
        // The source id and encrypt type are read from the resource's nested sewise object. The
        // user-download row is keyed by the id derived from deliveryId, and failures go to the
        // catalog's file callback.
        bean.setdState(1);
        long goodsId = bean.getCourseId();
        String name = bean.getName();
        String videoSourceId = bean.getResource().getSewise().getSource_id();
        String videoId = bean.getResource().getVideo_id();
        int encryptType = bean.getResource().getSewise().getEncrypt_type();
        String fName = UrlBuilder.buildVid(videoSourceId, videoId);
        String outPath = SdCard.getUserSetUrl(context, fName, false);

        String url = TextUtils.isEmpty(videoSourceId) ? MediaTypeHelper.getUrlByVid(videoId)
                : MediaTypeHelper.getUrlBySourceId(videoSourceId);

        // The id derived from deliveryId keys the user-download row, not the course id. An empty
        // or non-numeric result makes Long.valueOf throw NumberFormatException, which the
        // DbException catch below does not cover.
        String sectionId = string2PackageId(deliveryId);
        try {
            manager.addNewDownload(url, fName, outPath, true, false, callback, name);
            //保存我的下载
            GreenDaoUtils.setUserDownload(userDao, Long.valueOf(sectionId), pos);
            //保存下载
            GreenDaoUtils.setDownloadInfo(context, greenInfoDao, bean, outPath);

            if (!TextUtils.isEmpty(videoSourceId) && UrlBuilder.isEncrypted(encryptType)) {
                MediaItem info = new MediaItem();
                info.setSourceId(bean.getResource().getSewise().getSource_id());
                // The key request uses the section's course id here, whereas the wrapper overload
                // uses saasCourseId.
                info.courseId = goodsId;
                new SewiseKeyRequest(this, context, info).execute();
            }
        } catch (DbException e) {
            callback.onFailure(new HttpException(e), e.getMessage());
        }
    }


    /**
     * 下载视频
     *
     * @param callback
     * @param ch
     */
    public final void downloadVideo(VideoDownloadManager manager,
            UserDownloadDao userDao, GDownloadInfoDao greenInfoDao,
            Zhibo zb, ClassHour ch, int pos, RequestCallBack<File> callback) {
        // When zb is non-null it takes precedence and ch is not read for the fields below. When zb
        // is null, ch must be non-null and has its download state set to 1. In the encrypted case
        // a SewisePlayRequest receives both ch and zb, so one of them may be null.
        long courseId;
        String name;
        String videoSourceId;
        String videoId;
        int encyptType;

        if (zb != null) {
            name = zb.title;
            videoSourceId = zb.getSourceId();
            videoId = zb.vid;
            courseId = zb.id;
            encyptType = zb.getEncyptType();
        } else {
            ch.setDState(1);
            courseId = ch.getCourseId();
            name = ch.getName();
            videoSourceId = ch.getSourceId();
            videoId = ch.getVid();
            encyptType = ch.getEncyptType();
        }

        String fName = UrlBuilder.buildVid(videoSourceId, videoId);
        String outPath = SdCard.getUserSetUrl(context, fName, false);
        if (zb != null) {
            // Only the live item records its output path on itself; a class hour gets no such
            // field here.
            zb.localUrl = outPath;
        }

        String url = TextUtils.isEmpty(videoSourceId) ? MediaTypeHelper.getUrlByVid(videoId)
                : MediaTypeHelper.getUrlBySourceId(videoSourceId);

        try {
            manager.addNewDownload(url, fName, outPath, true,
                    false, callback, name);
            //保存我的下载：
            GreenDaoUtils.setUserDownload(userDao, courseId, pos);
            //保存下载
            GreenDaoUtils.setDownloadInfo(context, greenInfoDao, ch, zb, outPath);

            if (!TextUtils.isEmpty(videoSourceId) && UrlBuilder
                    .isEncrypted(encyptType)) {
                SewisePlayRequest playReq = new SewisePlayRequest(null, (short) 0x2,
                        context, ch, zb);
                playReq.execute();
            }
        } catch (DbException e) {
            // This overload prints the stack trace before reporting, unlike the others.
            e.printStackTrace();
            callback.onFailure(new HttpException(e), e.getMessage());
        }
    }

    /**
     * Adds one JSON object per class hour, with every value as a string. Because JSONObject is
     * built from a HashMap, key order in the text is not fixed.
     */
    private void setListJsonCh(ClassHour ch, List<String> list) {
        HashMap<String, String> map = new HashMap();
        map.put("course_id", String.valueOf(ch.getCourseId()));
        map.put("series_id", String.valueOf(ch.getSeriesId()));
        map.put("ware_id", String.valueOf(ch.getSectionId()));
        map.put("part_id", String.valueOf(ch.getId()));
        // Integer division gives Unix seconds; for example, 1234567890123 ms becomes "1234567890".
        map.put("modifydate", "" + System.currentTimeMillis() / 1000);
        JSONObject json = new JSONObject(map);
        list.add(json.toString());
    }

    /**
     * For a live item only the live id, recoderId as series_id, and the timestamp are sent; there
     * are no course, ware or part fields.
     */
    private void setListJsonZb(Zhibo zb, List<String> list) {
        HashMap<String, String> map = new HashMap();
        map.put("live_id", String.valueOf(zb.id));
        map.put("series_id", String.valueOf(zb.recoderId));
        map.put("modifydate", "" + System.currentTimeMillis() / 1000);
        JSONObject json = new JSONObject(map);
        list.add(json.toString());
    }

    /**
     * 保存 course json
     *
     * @param courseId
     */
    public final void startSaveCourseReq(long courseId) {
        // Builds a request with no listener and forces it past the cache. Whatever the request
        // does with the response stays inside CourseInfoRequest, and nothing is reported back
        // here.
        CourseInfoRequest req = new CourseInfoRequest(null, courseId, context);
        if (!req.isRunning()) {
            req.setSkipCache(true);
            req.execute();
        }
    }

    /**
     * 保存 商品json
     *
     * @param courseId
     */
    public final void startSaveGoodsReq(Context ctx, long courseId) {
        // Uses the context passed in rather than the stored one, and unlike the course requests
        // makes no skip-cache call.
        GoodsDetailRequest req = new GoodsDetailRequest(null, ctx,
                courseId, true);

        if (!req.isRunning()) {
            req.execute();
        }
    }

    public final void startSaveZbReq(Zhibo zb) {

    }

    /**
     * 保存json 数据
     *
     * @param courseId
     * @param isZb     直播/回放
     */
    public final void startSaveCourseReq(long courseId, boolean isZb) {
        // Same as the single-id version, but the live/replay flag is handed to CourseInfoRequest.
        CourseInfoRequest req = new CourseInfoRequest(null, courseId, isZb,
                context);
        if (!req.isRunning()) {
            req.setSkipCache(true);
            req.execute();
        }
    }

    /**
     * 保存课程json数据
     *
     * @param courseId
     * @param project
     * @param subject
     */
    public final void startSaveCourseReq(long courseId, String project,
            String subject) {
        CourseInfoRequest req = new CourseInfoRequest(null, courseId, context);
        // Project and subject are set before execute so they are part of the request that runs.
        req.setProjectSubject(project, subject);
        if (!req.isRunning()) {
            req.setSkipCache(true);
            req.execute();
        }
    }

    /**
     * 同步下载
     *
     * @param uiLsn
     * @param ch
     * @param zb
     */
    public final void startDownload(UIEventListener uiLsn, ClassHour ch,
            Zhibo zb) {
        this.uiLsn = uiLsn;
        // A live item wins over a class hour. If both are null the list stays empty and "[]" is
        // sent.
        boolean isZb = zb != null;
        ArrayList<String> list = new ArrayList<>();
        if (isZb) {
            setListJsonZb(zb, list);
        } else {
            if (ch != null)
                setListJsonCh(ch, list);
        }
        // ArrayList.toString joins elements as "[a, b]", and each element is JSON object text, so
        // the payload is a JSON array, for example "[{...}, {...}]".
        downloadReq = new SyncDownLogRequest(this, context, list.toString(), isZb);
        downloadReq.execute();
    }

    /**
     * 同步下载
     *
     * @param uiLsn
     */
    public final void startDownload(UIEventListener uiLsn,
            List<ClassHour> list) {
        // Always sends class hours with the live flag false; a null list sends "[]".
        this.uiLsn = uiLsn;
        ArrayList<String> jsonStr = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                setListJsonCh(list.get(i), jsonStr);
            }
        }
        downloadReq = new SyncDownLogRequest(this, context, jsonStr.toString(),
                false);
        downloadReq.execute();
    }

    /**
     * 同步下载
     *
     * @param uiLsn
     * @param chMap
     * @param zbArray
     */
    public final void startDownload(UIEventListener uiLsn,
            Map<Long, ClassHour> chMap, SparseArray<Zhibo> zbArray) {
        this.uiLsn = uiLsn;
        ArrayList<String> list = new ArrayList<String>();
        boolean isZb = false;
        // Whenever zbArray is non-null only live items are sent, even if chMap has entries. An
        // empty non-null zbArray sends "[]" flagged as live.
        if (zbArray != null) {
            isZb = true;
            for (int i = 0; i < zbArray.size(); i++) {
                // SparseArray has no entry iterator, so each item is read by position through
                // keyAt.
                setListJsonZb(zbArray.get(zbArray.keyAt(i)), list);
            }
        } else {
            if (chMap != null) {
                for (Map.Entry<Long, ClassHour> entry : chMap.entrySet()) {
                    setListJsonCh(entry.getValue(), list);
                }
            }
        }
        downloadReq = new SyncDownLogRequest(this, context, list.toString(), isZb);
        downloadReq.execute();
    }

    /**
     * Looks up the entry by the decimal string of vId (a null vId gives the key "null"), then
     * pauses it, removes it and drops it from the map just built. A DbException is printed and
     * otherwise ignored.
     */
    public static void delDownloadManager(VideoDownloadManager downloadManger,
            Long vId) {
        Map<String, DownloadInfo> downLoadInfo = downloadManger
                .buildDownloadInfoMap();
        DownloadInfo info = downLoadInfo.get("" + vId);
        if (info != null) {
            try {
                downloadManger.pauseDownload(info);
                downloadManger.removeDownload(info);
                downLoadInfo.remove("" + vId);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 删除已下载课时
     */
    public void deleteClassHour(long csId,
            VideoDownloadManager downloadManger, Context context,
            String vId) {
        // Order: delete the table row first, then the manager entry, then the file at the row's
        // stored path. If no row matches, nothing is touched, including the manager and the file.
        GDownloadInfoDao gDIDao = GreenDaoUtils.getDownloadDao(context);
        GDownloadInfo gDownloadInfo = GreenDaoUtils.queryDownloadByVid(context,
                vId, csId);
        if (gDownloadInfo == null)
            return;
        gDIDao.delete(gDownloadInfo);

        String filePath = gDownloadInfo.getFileSavePath();

        long sectionId = csId;
        Map<String, DownloadInfo> downLoadInfo = downloadManger
                .buildDownloadInfoMap();
        // The manager entry is looked up by vId first, then by csId as a decimal string.
        DownloadInfo downloadInfo = downLoadInfo.get(vId);
        if (downloadInfo == null) {
            downloadInfo = downLoadInfo.get("" + sectionId);
        }
        if (downloadInfo != null) {
            // A DbException here is swallowed and the file is still deleted below.
            try {
                downloadManger.pauseDownload(downloadInfo);
                downloadManger.removeDownload(downloadInfo);
            } catch (DbException e) {
            }
        }

        SdCard.deleteVideoFile(filePath);
    }

    /**
     * True only when the file can be read and holds more than 5 bytes; a 3-byte file or an
     * unreadable one gives false.
     */
    public boolean hasFile(Context context, String fileName) {
        byte[] content = FileUtils.readFile(context, fileName);
        if (content != null && content.length > 5) {
            return true;
        }
        return false;
    }

    /**
     * 启动 下载
     *
     * @param callback
     * @param downloadManger
     * @param downloadInfo
     */
    public void resume(RequestCallBack<File> callback,
            final VideoDownloadManager downloadManger,
            final DownloadInfo downloadInfo) {
        // With the Wi-Fi-only preference on: a Wi-Fi connection resumes at once, no network at all
        // shows an info dialog and resumes nothing, and any other network asks for confirmation
        // first. With the preference off: resumes if the Wi-Fi radio is enabled, otherwise asks
        // through a confirm dialog. The preference branch checks connection, unlike downVideo.
        boolean isWifiSeting = UserPreferences.getWifiState(context);
        boolean isWifiOpen = (
                (WifiManager) context.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE)).isWifiEnabled();
        if (isWifiSeting) {
            if (!NetworkUtil.isWifiConnected(context)) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setMessage(R.string.is_go_on);
                    builder.setTitle(R.string.outofdatenotice);
                    builder.setPositiveButton(R.string.confirm,
                            null);
                    builder.show();
                    return;
                }
                // Casts the stored context, so this branch throws ClassCastException unless the
                // controller was built with an Activity.
                CustDialogActivity.showConfirm((Activity) context,
                        R.string.is_go_on,
                        0);
                // Only a button id equal to 0xFFFFFC03 resumes; any other id closes without
                // resuming.
                CustDialogActivity.setDialogCallback((btnId, reqId, data) -> {
                    if (btnId == 0xFFFFFC03) {
                        // 启动下载
                        resumeDownload(callback,
                                downloadManger,
                                downloadInfo);
                    }
                });
                return;
            }
        } else if (!isWifiOpen) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.is_go_on);
            builder.setTitle(R.string.outofdatenotice);
            builder.setPositiveButton(R.string.gen_btn_download,
                    (dialogInterface, i) -> {
                        resumeDownload(callback, downloadManger, downloadInfo);
                        dialogInterface.dismiss();
                    });
            builder.setNegativeButton(R.string.cancel, (dialogInterface,
                    i) -> dialogInterface.dismiss());
            builder.show();
            return;
        }

        resumeDownload(callback, downloadManger, downloadInfo);
    }

    /**
     * A DbException is reported through the callback when there is one; with a null callback the
     * error is dropped.
     */
    private void resumeDownload(RequestCallBack<File> callback,
            final VideoDownloadManager downloadManger,
            DownloadInfo downloadInfo) {
        try {
            downloadManger.startDownload(downloadInfo, callback);
        } catch (DbException e) {
            if (callback != null) {
                callback.onFailure(new HttpException(e), e.getMessage());
            }
        }
    }

    public void saveJson(Context context, String result, long id) {
        // An empty result writes nothing, and a null result throws. getBytes with no charset uses
        // the platform default.
        if (result.length() > 0) {
            FileUtils.writeFile(context, UrlBuilder.buildPackagePath(id), result.getBytes());

            // Reads the file back only to log its path when the read succeeds; the outcome is not
            // returned.
            byte[] bytes = FileUtils.readFile(
                    context, UrlBuilder.buildPackagePath(id));
            if (bytes != null)
                Logger.debug("bytes saveJson :: " + UrlBuilder.buildPackagePath(
                        id));
        }
    }

    /**
     * Ids come from the database as strings, and each one without a cached file triggers a
     * request. Long.parseLong throws on a non-numeric id. If the files directory listing is null,
     * isSaveJson throws as soon as any id is checked.
     */
    public void saveOldDbJson() {
        List<String> cIds = GreenDaoUtils.getCourseId(context);
        List<String> zIds = GreenDaoUtils.getZbId(context);

        File[] files = loadFromPkgFiles(context);
        for (int i = 0; i < cIds.size(); i++) {
            String cId = cIds.get(i);
            if (!isSaveJson(Long.parseLong(cId), files)) {
                startSaveCourseReq(Long.parseLong(cId));
            }
        }
        for (int j = 0; j < zIds.size(); j++) {
            String zId = zIds.get(j);
            if (!isSaveJson(Long.parseLong(zId), files)) {
                Zhibo zb = new Zhibo();
                zb.id = Long.parseLong(zId);
                // Integer.parseInt throws for ids above the int range even though the long parse
                // just succeeded.
                zb.seriesId = Integer.parseInt(zId);
                startSaveZbReq(zb);
            }
        }
    }

    /**
     * Lists the app's internal files directory, returning null when the directory is null or
     * missing; listFiles can also return null.
     */
    public final File[] loadFromPkgFiles(Context context) {
        File foldersPath = context.getFilesDir();
        if (foldersPath == null)
            return null;
        if (foldersPath.exists()) {
            return foldersPath.listFiles();
        }
        return null;
    }

    // 每个字符取其十进制编码的末位数字拼成 id
    private String string2PackageId(String csId) {
        // Example: "ab1" maps 'a'=97 to "7", 'b'=98 to "8" and '1'=49 to "9", giving "789". A
        // character such as '(' (40) yields a leading "0". A null input throws.
        char[] ch = csId.toCharArray();
        StringBuilder val = new StringBuilder();
        for (int i = 0; i < ch.length; i++) {
            String temp = Integer.toString(ch[i], 10);
            val.append(temp.charAt(temp.length() - 1));
        }
        String str = val.toString();
        // A result of more than 10 digits is cut to its first 9; exactly 10 digits are kept whole.
        if (val.length() > 10) {
            str = val.substring(0, 9);
        }
        return str;
    }
}
