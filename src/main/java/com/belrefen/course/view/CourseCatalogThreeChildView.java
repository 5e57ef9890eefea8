/*
 * Row for one ClassHour that shows its name and a download status icon. onSetData looks up the
 * saved download record by the vid built from the hour's source id and vid. It then asks
 * VideoDownloadManager for the live state of that vid to pick the icon, the dot colour and whether
 * a rotation runs. A lock, from a finished download or from the hour itself, makes the icon
 * visible; otherwise it shows only in edit mode. Clicks forward event 251 (status icon) or 252
 * (play) with the hour and the record, which may be null.
 */
package com.belrefen.course.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.video.UrlBuilder;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;

import java.util.Map;

public class CourseCatalogThreeChildView extends AbsLinearLayout implements View.OnClickListener {
    private TextView nameView;//课名
    private ImageView statusView;//下载/下载完成/下载中
    private TextView downloadStatusView;//bolt显示
    private View lineView;//底部线
    private View circleView;//左侧圆点，编辑下载中status起作用
    private ClassHour classHour;
    private GDownloadInfo downloadInfo;
    private VideoDownloadManager downloadManager;
    private ObjectAnimator rotateAnimator;
    private boolean locked;
    /**
     * Read only inside onSetData, so setPageStatus must be called before the data is set to take
     * effect.
     */
    private int pageStatus = 0;//0表示普通状态显示，1表示编辑下载状态显示

    public CourseCatalogThreeChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.ke_tv_name);
        statusView = (ImageView) findViewById(R.id.ke_iv_status);
        statusView.setVisibility(View.GONE);
        statusView.setOnClickListener(this);
        downloadStatusView = (TextView) findViewById(R.id.ke_tv_download_status);
        lineView = findViewById(R.id.ke_classhour_line);
        circleView = findViewById(R.id.ke_circle);
        findViewById(R.id.ke_play_video).setOnClickListener(this);
        downloadManager = VideoDownloadManager.getInstance(mContext);
    }

    @Override
    protected void onSetData(Object data) {
        if (data instanceof ClassHour == false) {
            return;
        }
        //设置圆点
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setShape(GradientDrawable.OVAL);
        myGrad.setColor(getResources().getColor(pageStatus==0?R.color.app_main_color:R.color.gen_disable));
        circleView.setBackground(myGrad);

        classHour = (ClassHour) data;
        nameView.setText(classHour.getName());
        String vid = UrlBuilder.buildVid(classHour.getSourceId(), classHour.getVid());
        downloadInfo = GreenDaoUtils.queryDownloadByVid(mContext, vid, classHour.getId());
        // Resets the rotation only when the previous bind ended in a non-downloading state. After
        // a downloading state the tag is "rotate", and the running animator is left for the switch
        // below to reuse or cancel.
        if (statusView.getTag() != null && statusView.getTag().equals("default")) {
            resetStatusRotation();
        }
        statusView.setTag("default");
        locked = false;
        if (downloadInfo == null) {
            statusView.setImageResource(R.drawable.icon_status_download);
            resetStatusRotation();
            //设置背景
            myGrad.setColor(getResources().getColor(R.color.gen_disable));
            circleView.setBackground(myGrad);
        } else {
            Map<String, DownloadInfo> downLoadingInfoMap = downloadManager.buildDownloadInfoMap();
            DownloadInfo mInfo = downLoadingInfoMap.get(downloadInfo.getVid());
            // A record with no manager entry shows the plain download icon, then falls through
            // to the lock icon and visibility lines below.
            if (mInfo == null) {
                statusView.setImageResource(R.drawable.icon_status_download);
                /*清除动画*/
                resetStatusRotation();
            } else {
                switch (mInfo.getState()) {

                    // One animator is created lazily and reused across binds. It turns 0 to 360
                    // degrees every 1000 ms and repeats until resetStatusRotation cancels it.
                    case STARTED:
                    case WAITING:
                    case LOADING:
                        statusView.setImageResource(R.drawable.icon_status_downloading);
                        if (rotateAnimator == null) {
                            rotateAnimator = ObjectAnimator.ofFloat(statusView, "rotation", 0, 360);
                            rotateAnimator.setDuration(1000);
                            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                        }
                        rotateAnimator.start();
                        statusView.setTag("rotate");
                        myGrad.setColor(getResources().getColor(R.color.app_main_color));
                        circleView.setBackground(myGrad);
                        break;
                    case FAILURE:
                    case CANCELLED:
                        statusView.setImageResource(R.drawable.icon_status_download);
                        resetStatusRotation();
                        myGrad.setColor(getResources().getColor(R.color.app_main_color));
                        circleView.setBackground(myGrad);
                        break;
                    case SUCCESS:
                        statusView.setImageResource(R.drawable.icon_status_download_finish);
                        resetStatusRotation();
                        myGrad.setColor(getResources().getColor(R.color.app_main_color));
                        circleView.setBackground(myGrad);
                        // A finished download counts as locked, which keeps the finish icon
                        // visible in normal mode.
                        locked = true;
                        break;
                    default:
                        resetStatusRotation();
                        break;
                }
            }
        }
        // Checked after the download state, so a locked hour shows the lock icon even over a
        // finished download.
        if (classHour.locked) {
            statusView.setImageResource(R.drawable.ke_locked);
            locked = true;
        }

        // Hidden only in normal mode (pageStatus 0) for an unlocked row; in any non-zero mode the
        // icon shows.
        statusView.setVisibility((pageStatus == 0&&!locked)?View.GONE:View.VISIBLE);

    }

    /**
     * Cancels and drops the animator so the next downloading state builds a fresh one, and sets
     * the icon upright again.
     */
    private void resetStatusRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        statusView.setRotation(0);
    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ke_iv_status) {
            if (null == mUIEventListener) {
                return;
            }
            mUIEventListener.update((short) 251, classHour,downloadInfo);
        } else if (v.getId() == R.id.ke_play_video) {
            if (null == mUIEventListener) {
                return;
            }
            mUIEventListener.update((short) 252, classHour,downloadInfo);
        }
    }

    public void setLineStatus(boolean isNeedGone) {
        // Skips the change when the layout has no line view.
        if (lineView != null) {
            lineView.setVisibility(isNeedGone ? View.GONE : View.VISIBLE);
        }
    }

    public void setPageStatus(int currentPageStatus) {
        this.pageStatus=currentPageStatus;
    }
}
