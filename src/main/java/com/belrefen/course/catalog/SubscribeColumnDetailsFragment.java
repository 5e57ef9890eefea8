/*
 * Shows one subscription column: its title, summary, subscriber count, cover image and a list of
 * its parts, with a second tab that lists comments. onInit builds the views and starts the details
 * request. Each request reports back through onTaskBack with its own task code, which then fills
 * the header and the parts adapter, builds the comment adapter, or updates the subscribe state.
 * Rows of the parts list call update with a bean to start, pause or resume a download or to play
 * the column, and playParts hands a media list to PlayerManager before opening the full-screen
 * player. subscribeBean, set by the details request, must be loaded before the subscribe toggle
 * can act on it.
 */
package com.belrefen.course.catalog;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.video.UrlBuilder;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.course.R;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.course.model.SubscribeCommentBean;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.course.study.SubscribeCommentListTask;
import com.belrefen.course.study.SubscribeDetailsTask;
import com.belrefen.course.study.SubscribeTask;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.media.MediaItem;
import com.belrefen.media.PlayerManager;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 专栏
 */
public class SubscribeColumnDetailsFragment extends BaseFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        DownloadDelegate, TaskCallback, UIEventListener {

    private ListView listView;
    private TextView titleView, contentView,peopleNumView, subscribeButton;
    private LinearLayout emptyLayout;
    private ImageView topImage;

    /**
     * Column loaded by the details request; stays null until that request succeeds with a result,
     * and is then changed in place by each subscribe toggle.
     */
    private SubscribeBean subscribeBean;
    /**
     * Adapter for the column's parts; created empty in onInit and filled when the details arrive.
     */
    private BaseListAdapter<SubscribeBean> adapter;
    /**
     * Built only when the comment request returns a non-empty list; null means comments have not
     * loaded or came back empty.
     */
    private BaseListAdapter<SubscribeCommentBean> commentAdapter;
    private SubscribeDetailsTask detailsTask;
    private SubscribeCommentListTask commentTask;
    private SubscribeTask subscribeTask;

    private VideoDownloadManager downloadManager;
    private View headerView;
    private CourseDownloadCtrl downloadCtrl;
    private DownloadCallback downloadCallback;

    /**
     * Column id read from the launching intent; 0 when the extra is missing.
     */
    private int subscribeId;

    /**
     * Task codes given to each task and matched in onTaskBack against the value
     * StatusJsonRequest.extractCode returns.
     */
    private final short detailsCode = 0x0101;
    private final short listCode = 103;
    private final short subscribeCode = 104;

    /**
     * 1 asks to subscribe and 0 to unsubscribe; derived from the current state on each button
     * press.
     */
    private int subscribeFlag;
    /**
     * True while a subscribe request is in flight; further presses are ignored until onTaskBack
     * handles subscribeCode.
     */
    private boolean subscribing;

    @Override
    protected int getBody() {
        return R.layout.sb_fm_subscribe_column_details;
    }

    @Override
    public void onInit() {
        super.onInit();
        //获取专栏id
        subscribeId = mActivity.getIntent().getIntExtra("subscribe_id", 0);
        TextView title = (TextView) root.findViewById(R.id.titleText);
        title.setText(getResources().getString(R.string.subscribe_column_details));
        RelativeLayout titleLayout = (RelativeLayout)root.findViewById(R.id.titleLayout);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)
                titleLayout.getLayoutParams();
        // On KitKat and later the title bar is pushed down by two thirds of the status bar height,
        // so a 72px status bar gives a 48px top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mLayoutParams.topMargin = getStatusBarHeight()*2/3;
        }
        View backView = TitleBarHelper.addLeftButton(mActivity, titleLayout, R.drawable.back);
        backView.setOnClickListener(this);
        View rightView = TitleBarHelper.addRightText(mActivity, titleLayout, getResources().getString(R.string.op_rule_shares));
        rightView.setOnClickListener(this);

        //顶部图片的参数以及图片的适配
        View topRL = root.findViewById(R.id.subscribe_column_details_top_rl);
        // Hands the top area and a fixed ratio to TitleBarHelper, which sets the area's height for
        // the cover image.
        TitleBarHelper.adjustHeightByRatio(mActivity, topRL, 1.7857143f);

        titleView = (TextView)root.findViewById(R.id.subscribe_column_details_title);
        contentView = (TextView)root.findViewById(R.id.subscribe_column_details_content);
        subscribeButton = (TextView) root.findViewById(R.id.subscribe_column_details_subscribe_btn);
        peopleNumView = (TextView)root.findViewById(R.id.subscribe_column_details_people_num);
        topImage = (ImageView)root.findViewById(R.id.subscribe_column_details_top_img);
        RadioGroup viewChoice = (RadioGroup)root.findViewById(R.id.subscribe_column_details_radiogroup);
        listView = (ListView)root.findViewById(R.id.subscribe_column_details_lv);
        emptyLayout = (LinearLayout)root.findViewById(R.id.gen_empty_layout);


        // Outlined button background: a 2px white border with 22dp corners, converted to pixels
        // through the display density.
        GradientDrawable grd=new GradientDrawable();
        grd.setStroke(2, getResources().getColor(R.color.white));
        grd.setCornerRadius(22 * DisplayUtil.density);
        subscribeButton.setBackgroundDrawable(grd);

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(null);
        // A 10dp blank header row at the top of the parts list; it is removed on the comments tab
        // and added back on the details tab.
        headerView = new View(mActivity);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ListView.LayoutParams.MATCH_PARENT,
                (int) (10 * DisplayUtil.density)));
        listView.addHeaderView(headerView);
        adapter = new BaseListAdapter<>(null, R.layout.sb_item_subscribe_dateils);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        viewChoice.setOnCheckedChangeListener(this);
        subscribeButton.setOnClickListener(this);

        //初始化下载相关的操作
        downloadCtrl = new CourseDownloadCtrl(getActivity(), this);
        // Shared download manager; update looks up a part's live download state in its info map.
        downloadManager = VideoDownloadManager.getInstance(getActivity());
        downloadCallback = new DownloadCallback();

        //加载详情数据
        loadDetails();
    }

    /**
     * Cancels any earlier details request before starting a new one, so only the latest reply
     * fills the view; onTaskBack hides the progress dialog again.
     */
    private void loadDetails() {
        showProgressDialog();
        if (detailsTask != null) {
            detailsTask.cancel();
        }
        detailsTask = new SubscribeDetailsTask(this, subscribeId, detailsCode);
        detailsTask.start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Details tab: the adapter is detached before the header is added back, because ListView
        // before KitKat refuses addHeaderView once an adapter is set. The parts adapter is then
        // reattached with whatever data it already holds.
        if (id == R.id.subscribe_column_details_det) {
            listView.setAdapter(null);
            listView.addHeaderView(headerView);
            listView.setBackgroundResource(R.color.app_main_bg);
            if (adapter != null) {
                emptyLayout.setVisibility(View.GONE);
                listView.setAdapter(adapter);
                return;
            }

        } else {
            // Comments tab: the comment request starts only on the first visit, since commentTask
            // is never cleared. Later visits reuse commentAdapter, or show the empty layout if
            // that one fetch failed or returned nothing.
            listView.removeHeaderView(headerView);
            listView.setBackgroundResource(R.color.white);
            if (commentTask == null) {
                listView.setAdapter(null);
                showProgressDialog();
                commentTask = new SubscribeCommentListTask(this, subscribeId, listCode);
                commentTask.start();
                return;
            } else if (commentAdapter != null) {
                emptyLayout.setVisibility(View.GONE);
                listView.setAdapter(commentAdapter);
                return;
            } else {
                listView.setAdapter(null);
            }
        }
        // Reached only when the chosen tab has nothing to show.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskBack(short taskCode) {
        // The returned code is split into the task code and a result; a result of 0 means success,
        // and any other result is shown as a toast of the task's ret message.
        short code = StatusJsonRequest.extractCode(taskCode);
        short result = StatusJsonRequest.extractFlags(taskCode);
        switch (code) {
            case detailsCode:
                hideProgressDialog();
                if (result != 0) {
                    // A result of 8192 logs the user out; on the details request it also sends UI
                    // event 253, the same event sent elsewhere when a login is needed.
                    if (result == 8192) {
                        User.me().logout(mActivity);
                        toast(detailsTask.ret);
                        sendUIEvent((short) 253);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        toast(detailsTask.ret);
                    }
                    break;
                }
                if (detailsTask == null) {
                    break;
                }
                subscribeBean = detailsTask.getResult();
                if (subscribeBean == null) {
                    break;
                }
                titleView.setText(subscribeBean.getName());
                contentView.setText(subscribeBean.getSummary());
                // Button text reflects the current state: the cancel text when subscribed, the
                // subscribe text otherwise.
                subscribeButton.setText(getResources().
                        getString(subscribeBean.getHasSub() ?
                                R.string.subscribe_cancel :
                                R.string.subscribe));
                // The subscriber count is turned into text and formatted into the subscribe_people
                // string.
                peopleNumView.setText(String.format(
                        getString(R.string.subscribe_people), subscribeBean.getSubNum()
                                + ""));
                Glide.with(mActivity).load(
                        subscribeBean.getDetailsThumb()).
                        placeholder(R.drawable.subscribe_details_top_img).
                        into(topImage);

                // Parts go into the existing adapter; an empty or missing list leaves the empty
                // layout showing.
                List<SubscribeBean> list = subscribeBean.getPartInfoList();
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                    emptyLayout.setVisibility(View.GONE);
                    return;
                }

                emptyLayout.setVisibility(View.VISIBLE);
                break;

            case listCode:
                hideProgressDialog();
                if (result != 0) {
                    if (result == 8192) {
                        User.me().logout(mActivity);
                        toast(commentTask.ret);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        toast(commentTask.ret);
                    }
                    break;
                }
                if (commentTask == null) {
                    break;
                }
                List<SubscribeCommentBean> commentList = commentTask.getResult();
                if (commentList != null && commentList.size() > 0) {
                    // A fresh adapter is built and set straight on the list, because this request
                    // is only started from the comments tab.
                    commentAdapter = new BaseListAdapter<>(commentList,
                            R.layout.sb_item_subscribe_comment);
                    listView.setAdapter(commentAdapter);
                    emptyLayout.setVisibility(View.GONE);
                    return;
                }

                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case subscribeCode:
                // Cleared first so the button works again whether or not the request succeeded.
                subscribing = false;
                if (result != 0) {
                    if (result == 8192) {
                        User.me().logout(mActivity);
                        toast(subscribeTask.ret);
                    } else {
                        toast(subscribeTask.ret);
                    }
                    break;
                }
                // state is the subscription state before the toggle, and everything below flips
                // from it. For example, with 10 subscribers and hasSub true, the toast reports
                // cancellation, the count becomes 9, hasSub is set to 0 and the button shows the
                // subscribe text.
                Boolean state = subscribeBean.getHasSub();
                toast(state ? R.string.subscribe_cancel_success : R.string.subscribe_success);
                int peopleNum = subscribeBean.getSubNum();
                if(state){
                    peopleNum--;
                }else{
                    peopleNum++;
                }
                peopleNumView.setText(String.format(
                        getString(R.string.subscribe_people), peopleNum
                                + ""));
                subscribeBean.setSubNum(peopleNum);
                subscribeBean.setHasSub(state ? 0 : 1);
                subscribeButton.setText(getString(state ? R.string.subscribe : R.string.subscribe_cancel));
                // The tag holds the new subscribed state as a Boolean.
                subscribeButton.setTag(!state);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_btn_topright) {
            // The share button hands the column bean to the host listener with event 102; nothing
            // happens while no listener is set.
            if (mUIListener != null) {
                mUIListener.update((short) 102, subscribeBean);
            }
        } else if (id == R.id.subscribe_column_details_subscribe_btn) {
            // Logged-out users get UI event 253 instead of a request, and presses are ignored
            // until the details have loaded or while a toggle is pending.
            if(User.me().isLogin()) {
                if (subscribeBean == null || subscribing) {
                    return;
                }
                subscribeFlag = subscribeBean.getHasSub() ? 0 : 1;
                subscribing = true;
                subscribeTask = new SubscribeTask(this, subscribeId, subscribeFlag, subscribeCode);
                subscribeTask.start();
            }else{
                sendUIEvent((short) 253);
            }
        } else if (id == R.id.subscribe_column_details_exchange) {

        }
    }

    /**
     * Refreshes the parts list once a download completes so the rows can show the new state;
     * failures are ignored here.
     */
    public class DownloadCallback extends RequestCallBack<File> {

        @Override
        public void onFailure(HttpException exception, String strMsg) {}

        @Override
        public void onSuccess(ResponseInfo<File> info) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void download() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(short event, Object... params) {
        // Row events must carry a SubscribeBean as their first parameter; anything else is
        // dropped.
        if (params == null || params.length < 1 || adapter == null
                || !(params[0] instanceof SubscribeBean)) {
            return;
        }
        SubscribeBean bean = (SubscribeBean) params[0];
        // Event 251 toggles a part's download. When the second parameter is not a GDownloadInfo,
        // no download record exists yet, so a new download is started through CourseDownloadCtrl
        // with the value 7, the same type playParts gives its media items.
        if (event == 251) {
            if (!User.me().isLogin()) {
                sendUIEvent((short) 253);
                return;
            }
            // 下载----start or stop
            Object obj = params[1];
            if (obj == null || !(obj instanceof GDownloadInfo)) {
                UserDownloadDao userDownloadDao = GreenDaoUtils.getUserDownloadDao(mActivity);
                GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
                downloadCtrl.downloadVideo(downloadManager, userDownloadDao, downloadDao, bean, 7, downloadCallback);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            GDownloadInfo ds = (GDownloadInfo) obj;
            // The live state comes from the manager's map, keyed by the record's vid. Running or
            // waiting downloads are paused, cancelled or failed ones are resumed, and finished
            // ones only show a toast.
            DownloadInfo downloadInfo = downloadManager.buildDownloadInfoMap().get(ds.getVid());
            switch (downloadInfo.getState()) {
                case WAITING:
                case STARTED:
                case LOADING:
                    try {
                        downloadManager.pauseDownload(downloadInfo);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (DbException e) {
                        // a failed pause leaves the list unchanged
                    }
                    break;
                case CANCELLED:
                case FAILURE:
                    downloadCtrl.resume(downloadCallback, downloadManager, downloadInfo);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case SUCCESS:
                    toast(R.string.ke_download_finish);
                    break;
                default:
                    break;
            }
        } else if (event == 252) {
            // 收听
            if (!User.me().isLogin()) {
                sendUIEvent((short) 253);
                return;
            }
            // A part can be played only if it has either a CC vid or a source id.
            if (TextUtils.isEmpty(bean.getCCVid())&&TextUtils.isEmpty(bean.getSourceId())) {
                toast(R.string.video_play_fail);
                return;
            }
            // The whole parts list is handed over, so playback starts at the tapped part and can
            // continue through the rest.
            playParts(adapter.getData(), bean);
        }
    }

    /**
     * 播放专栏的某个课程
     */
    private void playParts(List<SubscribeBean> infos, SubscribeBean clickInfo) {
        // Builds one MediaItem per non-null part, all of type 7, and remembers the index of the
        // part whose partId matches the tapped one; with no match, playback starts at index 0.
        if (infos == null || infos.size() < 1) {
            return;
        }
        List<MediaItem> list = new ArrayList<>();
        MediaItem data;
        SubscribeBean cs;
        int playIndex = 0;
        for (int i = 0; i < infos.size(); i++) {
            cs = infos.get(i);
            if (cs == null) {
                continue;
            }
            data = new MediaItem();
            data.courseName = cs.getCourseName();
            data.title = cs.getName();
            data.setType(7);
            data.setEncryptType(cs.getEncyptType());
            data.vid = cs.getCCVid();
            data.encryptKey = cs.getEncypt();
            data.setSourceId(cs.getSourceId());
            data.projectId = cs.getProjectId();
            data.partId = cs.getPartId();
            // The play URL is built from both the source id and the CC vid.
            data.playUrl = UrlBuilder.buildVid(cs.getSourceId(),cs.getCCVid());
            // Only the item at index 0 is marked as first.
            if (i == 0) {
                data.first = true;
            } else {
                data.first = false;
            }
            // Tapping the third part, with partIds matching at i = 2, makes playIndex 2; if
            // several parts share that partId, the last one wins.
            if (clickInfo.getPartId() == cs.getPartId())
                playIndex = i;
            String videoUrl = cs.getSourceId();
            // A non-empty source id decides the media type; otherwise the type is derived from the
            // CC vid.
            data.mediaType = TextUtils.isEmpty(videoUrl) ? MediaTypeHelper.getTypeByVid(cs.getCCVid()) : MediaTypeHelper.getTypeBySourceId(cs.getSourceId());
            list.add(data);
        }
        // The play list and index must be set on the shared PlayerManager before the full-screen
        // player starts, since the start call passes no list of its own.
        PlayerManager.getInstance().playList = list;
        PlayerManager.getInstance().setCurrentIndex(playIndex);
        FullScreenMediaActivity.start((short) 0, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
