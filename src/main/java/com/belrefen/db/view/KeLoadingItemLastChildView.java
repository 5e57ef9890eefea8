/*
 * Binds one downloadable DownloadItem to a row showing its title, an edit-mode checkbox, a
 * progress bar, a size line and a status line. The download state comes from the DownloadInfo in
 * VideoDownloadManager's map whose key is the item's fileName. initDownStatus redraws the row from
 * that info and, through run(), posts itself on ivStatus every 100 ms. The loop stops when the
 * info is missing or the state reaches SUCCESS. Download speed comes from the change in progress
 * between samples at least one second apart; mLastTime, mLastProgress and mInitLast hold that
 * baseline across ticks. Clicks toggle selection, pause or resume the download, or report a
 * finished item, and they read MyDownFragmentNew's static isEdit and courseCtrl as shared state.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.course.R;
import com.belrefen.db.adapter.DownloadRequestCallBack;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KeLoadingItemLastChildView extends AbsLinearLayout implements View.OnClickListener, Runnable {

    private TextView tvTitle;
    private ProgressBar pBar;
    private TextView tvSize;
    private TextView tvStatus;
    private ImageView ivStatus;
    private CheckBox cb;

    private DownloadItem curItem;
    private DownloadInfo curDownInfo;
    private VideoDownloadManager downloadManager;
    private DownloadRequestCallBack dBack;
    private View statusGroup;
    private View vwCircle;

    public KeLoadingItemLastChildView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private DecimalFormat decimalFormat;

    @Override
    protected void onInit() {
        tvTitle = ((TextView) findViewById(R.id.ke_tv_title));
        cb = ((CheckBox) findViewById(R.id.ke_cb_check));
        cb.setOnClickListener(this);
        findViewById(R.id.ke_ll_child_choose).setOnClickListener(this);

        pBar = ((ProgressBar) findViewById(R.id.ke_progress_down));
        tvSize = ((TextView) findViewById(R.id.ke_tv_downsize));
        tvStatus = ((TextView) findViewById(R.id.ke_tv_download_status));

        ivStatus = ((ImageView) findViewById(R.id.ke_iv_status));
        ivStatus.setOnClickListener(this);

        statusGroup = findViewById(R.id.ke_state_gp);
        vwCircle = findViewById(R.id.ke_circle);


        // Fills the status dot with an oval of the app's main colour, built in code rather than
        // from a drawable resource.
        GradientDrawable cgd = new GradientDrawable();
        cgd.setShape(GradientDrawable.OVAL);
        cgd.setColor(getResources().getColor(R.color.app_main_color));
        vwCircle.setBackground(cgd);

        downloadManager = VideoDownloadManager.getInstance(mContext);
        // Two fixed decimals; every size and speed string in the row goes through this format.
        decimalFormat = new DecimalFormat("0.00");
    }

    @Override
    protected void onSetData(Object data) {
        if (!(data instanceof DownloadItem)) return;
        curItem = (DownloadItem) data;

        tvTitle.setText(curItem.getmTitle());
        // The map is rebuilt on every bind and looked up by the item's fileName as a string.
        Map<String, DownloadInfo> downLoadInfoMap = downloadManager.buildDownloadInfoMap();
        String url = String.valueOf(curItem.fileName);
        // When the map is null, curDownInfo keeps whatever an earlier bind left in it, and no
        // refresh loop is started here.
        if (downLoadInfoMap != null) {
            curDownInfo = downLoadInfoMap.get(url);
            initDownStatus();  // update download status
        }
        // 如果没下载完，可以设置进度条
        if (curItem.isFinish) {
            statusGroup.setVisibility(View.GONE);
            pBar.setVisibility(View.GONE);
        } else {
            statusGroup.setVisibility(View.VISIBLE);
            pBar.setVisibility(View.VISIBLE);
        }

        // Edit mode is a static flag read only at bind time, so a mode change shows only after the
        // row is bound again; ivStatus stays hidden in both modes.
        if (MyDownFragmentNew.isEdit) {
            cb.setVisibility(View.VISIBLE);
            ivStatus.setVisibility(View.GONE);
            vwCircle.setVisibility(View.GONE);
        } else {
            cb.setVisibility(View.GONE);
            ivStatus.setVisibility(View.GONE);
            vwCircle.setVisibility(View.VISIBLE);
        }

        cb.setChecked(curItem.isSelecte);

    }

    /**
     * Active states (STARTED, WAITING, LOADING) are paused. CANCELLED and FAILURE are resumed
     * through the shared controller, and SUCCESS is ignored.
     */
    private void downloadOrPauseItem() {
        if (curDownInfo == null) {
            return;
        }
        HttpHandler.State state = curDownInfo.getState();

        switch (state) {
            case STARTED:
            case WAITING:
            case LOADING:
                try {
                    downloadManager.pauseDownload(curDownInfo);
                    initDownStatus(); //取消download状态
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            // CANCELLED has no break, so it falls through and is resumed exactly like FAILURE.
            case CANCELLED:
                //重新下载
            case FAILURE:
                CourseDownloadCtrl cdCtrl = MyDownFragmentNew.courseCtrl;
                // Without the fragment's shared controller nothing is resumed.
                if (cdCtrl == null) {
                    break;
                }
                cdCtrl.resume(dBack, downloadManager, curDownInfo);
                initDownStatus();
                break;
            default:
                break;
        }
    }


    /**
     * Time in milliseconds of the last speed sample; 0 marks a reset baseline.
     */
    private long mLastTime;
    /**
     * When true, the next refresh starts a new baseline from the current time and progress, so
     * speed appears only after a full second of data.
     */
    private boolean mInitLast = true;
    /**
     * Bytes downloaded at the last speed sample.
     */
    private long mLastProgress;


    /**
     * Last computed speed, kept between samples so the status line does not flicker on the 100 ms
     * ticks that fall inside a second.
     */
    private String mDownloadSpeed = "0M/s";

    /**
     * 刷新下载进度、速度和状态，未下载完成时定时继续刷新
     */
    private void initDownStatus() {
        // Without info there is nothing to show, so any pending tick is cancelled and the loop
        // ends.
        if (curDownInfo == null) {
            ivStatus.removeCallbacks(this);
            return ;
        }

        boolean repost = true;
        long fileLength = curDownInfo.getFileLength();
        long progress = curDownInfo.getProgress();
        long cur = System.currentTimeMillis();

        if (mInitLast) {
            mInitLast = false;
            mLastTime = cur;
            mLastProgress = progress;
        }

        float s = (float) (cur - mLastTime) / 1000;
        // Speed is recomputed only after at least one second. Example: progress rising from
        // 10485760 to 15728640 bytes over 2 s gives 5 MB / 2 = "2.50", shown as "2.50M/s".
        if (s >= 1 && mLastTime > 0) {
            float v = (float) (progress - mLastProgress) / 1024 / 1024;
            mDownloadSpeed = decimalFormat.format(v / s);
            mLastTime = cur;
            mLastProgress = progress;
        }

        // An unknown or zero length shows 0 % rather than dividing by zero. With 52428800 of
        // 104857600 bytes, 100 * progress is computed in long and gives 50.
        if (fileLength > 0) {
            int temp = (int) ((100 * progress) / fileLength);
            pBar.setProgress(temp);
        } else {
            pBar.setProgress(0);
        }
        int factor = 1024;
        // Byte counts become megabytes, for example "50.00M/100.00M" for the figures above.
        String downloadSize = decimalFormat.format((float) fileLength / factor / factor);
        String currentSize = decimalFormat.format((float) progress / factor / factor);
        tvSize.setText(String.format("%sM/%sM", currentSize, downloadSize));
        switch (curDownInfo.getState()) {
            case WAITING:
            case STARTED:
                ivStatus.setImageResource(R.drawable.icon_status_downloading);
                tvStatus.setText(R.string.video_download_waiting);
                tvStatus.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
                pBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_style_xml));
                // Waiting, success, failed and cancelled reset the baseline, so speed after a
                // restart is not averaged over idle time.
                mLastTime = 0;
                mInitLast = true;
                break;
            case LOADING:
                ivStatus.setImageResource(R.drawable.icon_status_downloading);
                tvStatus.setText(R.string.video_download_doing);
                tvStatus.setText(String.format("%sM/s", mDownloadSpeed));
                tvStatus.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
                pBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_style_xml));
                break;
            case SUCCESS:
                ivStatus.setImageResource(R.drawable.icon_status_download_finish);
                tvStatus.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
                tvStatus.setText(R.string.video_download_success);
                pBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_style_xml));
                ivStatus.removeCallbacks(this);
                repost = false;
                // A download that just succeeded while the item is not yet marked finished is
                // reported once to the listener. The loop then stops because repost is false.
                if (!curItem.isFinish) {
                    if (mUIEventListener != null) {
                        mUIEventListener.update((short) 4082);
                    }
                }
                mLastTime = 0;
                mInitLast = true;
                break;
            case FAILURE:
                ivStatus.setImageResource(R.drawable.icon_status_download);
                tvStatus.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
                pBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_pause_style_xml));
                tvStatus.setText(R.string.video_download_fail);
                mLastTime = 0;
                mInitLast = true;
                break;
            case CANCELLED:
                ivStatus.setImageResource(R.drawable.icon_status_download);
                tvStatus.setText(R.string.video_download_stop);
                tvStatus.setTextColor(getResources().getColor(R.color.txt_color_F56A00));
                pBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_pause_style_xml));
                mLastTime = 0;
                mInitLast = true;
                break;
        }
        // The tick is posted on ivStatus, so removeCallbacks on that same view cancels it; at 100
        // ms, the speed updates about every tenth tick.
        if (repost) {
            ivStatus.postDelayed(this, 100);
        }
    }

    /**
     * Runnable entry used by postDelayed; each tick redraws the row and reschedules itself if
     * needed.
     */
    @Override
    public void run() {
        initDownStatus();
    }

    @Override
    protected void onClose() {
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked already reads the
        // new state.
        if (v.getId() == R.id.ke_cb_check) {//只有编辑状态下才会出现的按钮
            boolean isCheck = cb.isChecked();
            if (curItem == null) {
                return;
            }
            curItem.isSelecte = isCheck;
            if (mUIEventListener == null) {
                return;
            }
            mUIEventListener.update((short) 255, curItem);
            return;
        }
        if (v.getId() == R.id.ke_iv_status) {
            //这是根据下载状态判断是否暂停、进行下载
            downloadOrPauseItem();
            return;
        }
        // Tapping the row toggles the checkbox in edit mode. Otherwise it opens a finished item or
        // pauses or resumes an unfinished one.
        if (v.getId() == R.id.ke_ll_child_choose) {
            /*
             * 如果在编辑状态下,手动改变CheckBox状态
             */
            if (MyDownFragmentNew.isEdit) {
                if (curItem == null) {
                    return;
                }
                // setChecked does not fire onClick, so the model and listener are updated here by
                // hand.
                cb.setChecked(!cb.isChecked());
                curItem.isSelecte = cb.isChecked();
                if (mUIEventListener == null) {
                    return;
                }
                mUIEventListener.update((short) 255, curItem);
                return;
            }
            if (curItem == null) {
                return;
            }
            // 如果下载完成
            if (curItem.isFinish) {
                // A finished item is passed both alone and wrapped in a one-element list.
                List<DownloadItem> modelList = new ArrayList<DownloadItem>();
                modelList.add(curItem);
                mUIEventListener.update((short) 252, modelList, curItem);
                return;
            }
            // 如果下载没有完成，点击后是下载文件
            downloadOrPauseItem();
        }
    }

}
