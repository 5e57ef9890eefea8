/*
 * List item for one ResourceWrapper on the courseware page. refreshView sets a type icon, the
 * title, a file size line for PDFs and an audition badge. For video resources only, it also shows
 * a download icon driven by the saved download record and the VideoDownloadManager state. Clicks
 * log a statistics event, then send event 19 (download icons, with the item position) or 17
 * (content row) to the listener. The update method is empty, so events sent to this view change
 * nothing.
 */
package com.belrefen.course.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.video.UrlBuilder;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.course.R;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;

import java.util.Map;

/**
 * 课件页面Item
 */
public class CourseWareItemView extends AbsLinearLayout implements View.OnClickListener, UIEventListener {
    private TextView nameView;//名称
    private TextView subView;//副书（大小）
    private ImageView downloadView;//下载
    private ImageView downloadingView;//下载中
    private ImageView auditionView;//试听
    private ImageView typeView;//资源类型

    private ResourceWrapper resourceWrapper;
    private VideoDownloadManager downloadManager;

    private GDownloadInfo downloadInfo;
    private ObjectAnimator rotateAnimator;

    public CourseWareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.course_tv_name);
        subView = (TextView) findViewById(R.id.course_tv_sub);
        downloadView = (ImageView) findViewById(R.id.course_iv_download);
        downloadView.setOnClickListener(this);
        downloadingView = (ImageView) findViewById(R.id.course_down_loading);
        downloadingView.setOnClickListener(this);
        auditionView = (ImageView) findViewById(R.id.course_iv_try_audition);
        typeView = (ImageView) findViewById(R.id.course_iv_type);
        findViewById(R.id.course_content_ll).setOnClickListener(this);
        downloadManager = VideoDownloadManager.getInstance(mContext);
    }

    @Override
    protected void onSetData(Object data) {
        if (null == data) {
            return;
        }
        // Null or other data leaves the previously bound wrapper and its display in place.
        if (!(data instanceof ResourceWrapper)) {
            return;
        }
        resourceWrapper = (ResourceWrapper) data;
        refreshView();
    }

    @Override
    protected void onClose() {
    }

    @Override
    public void update(short evt, Object... objs) {
    }

    private void refreshView() {
        // Hidden first so that an early return below leaves no audition badge from a previous
        // bind.
        auditionView.setVisibility(View.GONE);
        if (resourceWrapper == null) return;
        if (null!=typeView) {
            // Without a resource, the type icon is hidden.
            if (typeView.getResources()!=null && resourceWrapper.getResource() != null) {
                typeView.setImageResource(iconResource(resourceWrapper.getResource()));
            }else {
                typeView.setVisibility(GONE);
            }
        }
        // Both download icons must be present in the layout, or the refresh stops after the type
        // icon.
        if (downloadView == null || downloadingView == null) return;

        if (null != nameView) {
            Resource res = resourceWrapper.getResource();
            if (res == null) {
                nameView.setVisibility(View.GONE);
                return;
            } else {
                nameView.setText(res.getTitle());
            }
        }
        if (null != subView) {
            Resource res = resourceWrapper.getResource();
            if (res == null) {
                subView.setVisibility(View.GONE);
                return;
            } else {
                subView.setVisibility(pdfVisibility(res));
                // Size text is set only for PDFs, since subView is gone for everything else.
                if (subView.getVisibility() != View.GONE) {
                    subView.setText(fileSizeText(res));
                }
            }
        }
        if (null != auditionView) {
            if (resourceWrapper.getResource() == null) {
                auditionView.setVisibility(View.GONE);
                return;
            } else {
                auditionView.setVisibility(resourceWrapper.canAudition() ? View.VISIBLE : View.GONE);
            }
        }
        /*下载状态，是否是视频*/
        if (resourceWrapper.getResource() == null) return;
        // Only resources whose discriminator equals "video" get a download icon and a database
        // lookup; all others stop at the next line.
        downloadView.setVisibility(resourceWrapper.getResource().getDiscriminator().equals("video") ? View.VISIBLE : View.GONE);
        /*视频才显示下载状态*/
        if (!resourceWrapper.getResource().getDiscriminator().equals("video")) return;
        String vid = UrlBuilder.buildVid(resourceWrapper.getVideoSourceId(), resourceWrapper.getResource().getVideoId());
        if (getContext() == null) return;
        downloadInfo = GreenDaoUtils.queryDownloadByVid(getContext(), vid, resourceWrapper.getId());
        // No saved record means the plain download icon and a stopped animation. The rotation
        // reset at the end also runs.
        if (null == downloadInfo) {
            downloadView.setImageResource(R.drawable.icon_status_download);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        } else {
            Map<String, DownloadInfo> downLoadingInfoMap = downloadManager.buildDownloadInfoMap();
            DownloadInfo mInfo = downLoadingInfoMap.get(downloadInfo.getVid());
            // A record with no manager entry shows the download icon and resets the rotation here.
            if (mInfo == null) {
                /*清除动画*/
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                    rotateAnimator = null;
                }
                downloadView.setImageResource(R.drawable.icon_status_download);
                downloadView.setRotation(0);
                return;
            } else {
                // Downloading states start the shared animator and return before the final
                // rotation reset, so the spin keeps going. Failure, cancelled and success change
                // the icon and fall through to the reset. An unknown state returns with the icon
                // and animation untouched.
                switch (mInfo.getState()) {

                    case STARTED:
                    case WAITING:
                    case LOADING:
                        downloadView.setImageResource(R.drawable.icon_status_downloading);
                        if (rotateAnimator == null) {
                            rotateAnimator = ObjectAnimator.ofFloat(downloadView, "rotation", 0, 360);
                            rotateAnimator.setDuration(1000);
                            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                        }
                        rotateAnimator.start();
                        return;
                    case FAILURE:
                    case CANCELLED:
                        downloadView.setImageResource(R.drawable.icon_status_download);
                        if (rotateAnimator != null) {
                            rotateAnimator.cancel();
                            rotateAnimator = null;
                        }
                        break;
                    case SUCCESS:
                        downloadView.setImageResource(R.drawable.icon_status_download_finish);
                        if (rotateAnimator != null) {
                            rotateAnimator.cancel();
                            rotateAnimator = null;
                        }
                        break;
                    default:
                        return;
                }
            }
        }
        // Reached only for no record, failure, cancelled or success; it sets the icon upright
        // after a cancelled spin.
        downloadView.setRotation(0);
    }

    /**
     * 显示资源文件大小
     */
    private String fileSizeText(Resource resource) {
        // Returns the size string as the resource provides it, with no formatting.
        return resource.getFileSize();
    }

    /**
     * 是否是Pdf文件
     */
    private int pdfVisibility(Resource resource) {
        if (resource.resourceIsPdf()) {
            return VISIBLE;
        }else {
            return GONE;
        }
    }

    /**
     * 资源类型相对应的那类资源
     */
    private int iconResource(Resource resource){
        // Checked in the order video, PDF, live, so the first kind that matches decides the icon;
        // anything else gets the generic one.
        int resId=0;
        if (resource.isVideo()) {
            resId=R.drawable.icon_video_red;
        } else if (resource.resourceIsPdf()) {
            resId=R.drawable.icon_pdf_red;
        } else if (resource.isLive()) {
            resId=R.drawable.icon_course_live;
        } else {
            resId=R.drawable.icon_course_other;
        }
        return resId;
    }

    @Override
    public void onClick(View v) {
        // Requires a bound wrapper with a resource. The statistics event is logged with the title
        // on every click, even when no listener is set.
        Resource resource = resourceWrapper.getResource();
        StatisticsUtil.onEvent(getContext(),"event_light_course_detail", resource.getTitle());
        if (v.getId() == R.id.course_iv_download ||v.getId() == R.id.course_down_loading) {
            if (null == mUIEventListener) {
                return;
            }
            mUIEventListener.update((short) 19, resourceWrapper, mPosition);
        }else  if (v.getId() == R.id.course_content_ll) {
            if (null == mUIEventListener) {
                return;
            }
            mUIEventListener.update((short) 17, resourceWrapper);
        }
    }

}
