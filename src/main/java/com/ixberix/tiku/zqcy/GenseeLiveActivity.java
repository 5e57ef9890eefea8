/*
 * Plays a Gensee live room. A main area (normalGroup) and a draggable small window (smallGroup)
 * hold the video and document views, and the user can swap which view sits where. onCreate builds
 * the views, measures the screen and calls joinRoom last. The Player then reports back through
 * callbacks such as onJoin, onErr, onEvent and onLeave; some of these route work through the
 * handler before the loading dialog is dismissed. The screen sizes kept in fields are rewritten on
 * each orientation toggle and bound the drag in onTouch, while chatController, isJoined and
 * isFullScreen steer back handling; onDestroy leaves and releases the player.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogCallback;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.gensee.chat.ChatController;
import com.belrefen.util.misc.NavigationBarUtil;
import com.belrefen.util.ui.listener.UIEventListener;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.xiaoneng.chat.ChatLauncher;

import java.util.Random;

public class GenseeLiveActivity extends FragmentActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, View.OnTouchListener, DialogCallback, UIEventListener, OnPlayListener {
    private RelativeLayout normalGroup, smallGroup;
    private Player player;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    /**
     * screenWidth and screenHeight are the current drag bounds and change with orientation.
     * fullWidth and fullHeight keep the portrait size measured in onCreate, with the status bar
     * already taken off the height.
     */
    private int screenWidth, screenHeight, fullWidth, fullHeight, statusBarHeight, keyboardThreshold;
    private RelativeLayout.LayoutParams normalLayoutParams, fullLayoutParams;
    /**
     * Raw screen coordinates of the last touch event, reset on every move so each step applies
     * only the new offset.
     */
    private float touchStartX, touchStartY;

    /**
     * toast帮助类
     *
     * @see ToastHelper
     */
    private ToastHelper toast;
    private int roomId;
    /**
     * 类型
     */
    private ServiceType serviceType = ServiceType.ST_CASTLINE;

    /**
     * Set only when message 774 is handled; it decides whether leaving asks for confirmation
     * first.
     */
    private boolean isJoined = false;

    private ChatController chatController;
    private ImageButton fullScreenButton;
    private View controlBar;

    private boolean isFullScreen;
    /**
     * Despite the name, holds the time of the last onResume or of the last recorded pause, in
     * milliseconds.
     */
    private long lastPauseTime;

    /**
     * A Handler built with no arguments binds to the looper of the thread constructing the
     * activity, so its messages and posted runnables run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 775: {
                    toast.show(R.string.gs_not_start);
                    break;
                }

                case 774: {
                    isJoined = true;
                    if (chatController != null)
                        chatController.enableWriteButton();
                    break;
                }

                default:
                    // Unknown messages return here, so the loading dialog stays up; the two known
                    // ones continue to dismissCurrent below.
                    return;
            }
            CustDialogActivity.dismissCurrent();
        }

    };

    /**
     * Fills InitParam with the room number, a display name and a user id, and hands the same name
     * and id to the chat controller. It then shows a loading dialog and starts the join, whose
     * outcome arrives in onJoin.
     */
    private void joinRoom() {
        InitParam initParam = new InitParam();
        String domain = "tenant.gensee.example";
        initParam.setDomain(domain);
        initParam.setNumber(String.valueOf(roomId));

        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        long userId = 0;
        String validName = "游客";
        if (User.me().isLogin()) {
            validName = User.me().getNickname();
            // Logged-in users get their student id offset by 1000000000, so student 1234 joins as
            // 1000001234.
            userId = User.me().getStudentId() + 1000000000;
        } else {
            // Guests get a random number below 100000000, appended to the name and added to the
            // same offset, so a draw of 42 joins as "游客42" with id 1000000042.
            long digt = new Random().nextInt(100000000);
            validName += digt;
            userId = digt + 1000000000;

        }
        UserInfo userInfo = new UserInfo();
        userInfo.setName(validName);
        userInfo.setUserId(userId);
        // chatController must already exist here, which onCreate ensures by creating it before
        // calling this method.
        chatController.setUserInfo(userInfo);
        initParam.setNickName(validName);
        initParam.setJoinPwd(""); // 设置观看端、帮看端的口令 ,参会员切换（与PIN码不同）
        initParam.setServiceType(serviceType);
        initParam.setUserId(userId);
        CustDialogActivity.showLoading(this, R.string.zb_up_loading_room_res);
        player.join(this, initParam, this);
    }

    public static final void startActivity(int roomId, Activity act) {
        Intent intent = new Intent(act, GenseeLiveActivity.class);
        intent.putExtra("room_id", roomId);
        act.startActivity(intent);
    }

    /**
     * Any requested orientation other than the two portrait values is treated as landscape and
     * switched back to portrait; otherwise the activity goes to landscape full screen. The small
     * window is rebuilt at 134 by 100 dp each time, below the main area in portrait and in the
     * bottom-right corner in landscape. The drag bounds used by onTouch are rewritten to match.
     */
    private void toggleScreenOrientation() {
        int curOrientation = getRequestedOrientation();
        if (curOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                && curOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            curOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

            normalGroup.setLayoutParams(normalLayoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (134 * DisplayUtil.density),
                    (int) (100 * DisplayUtil.density));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.BELOW, R.id.gs_normal_group);
            smallGroup.setLayoutParams(params);
            screenWidth = fullWidth;
            screenHeight = fullHeight;
            fullScreenButton.setImageResource(R.drawable.gs_change_full_screen);
            isFullScreen = false;

            NavigationBarUtil.setFullScreen(GenseeLiveActivity.this, false);
        } else {
            curOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

            normalGroup.setLayoutParams(fullLayoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (134 * DisplayUtil.density), (int) (100 * DisplayUtil.density));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            smallGroup.setLayoutParams(params);
            // Landscape swaps the axes and gives the status bar height back to the width. With
            // fullWidth 1080, fullHeight 1860 and a 60 px status bar, the bounds become 1920 by
            // 1020.
            screenWidth = fullHeight + statusBarHeight;
            screenHeight = fullWidth - statusBarHeight;
            fullScreenButton.setImageResource(R.drawable.gs_change_normal_screen);
            isFullScreen = true;

            NavigationBarUtil.setFullScreen(GenseeLiveActivity.this, true);
        }
        // Applied last, after the layout and bounds are already set for the new mode.
        setRequestedOrientation(curOrientation);
    }

    /**
     * Back leaves full screen first. In portrait, a joined user gets a confirm dialog with this
     * activity as its callback, and a user who has not joined simply leaves.
     */
    private void handleBack() {
        if (isFullScreen) {
            toggleScreenOrientation();
        } else {
            if (isJoined) {
                CustDialogActivity.showConfirm(this, R.string.gs_hint_leave_room, R.string.gs_txt_leave);
                CustDialogActivity.setDialogCallback(this);
            } else {
                finish();
            }
        }
    }

    /**
     * Restores the windows after update code 11 hid them, putting whichever view is not first in
     * normalGroup into the small window. This relies on normalGroup holding the video view or the
     * document view as its first child.
     */
    private void showSmallWindow() {
        CommonUtils.hideKeyboard(this);
        normalGroup.setVisibility(View.VISIBLE);
        smallGroup.removeAllViews();
        if (normalGroup.getChildAt(0).equals(videoView)) {
            smallGroup.addView(docView);
        } else {
            smallGroup.addView(videoView);
        }
        smallGroup.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        if (chatController != null)
            chatController.showChatList();
    }

    private void hideVideoWindows() {
        normalGroup.setVisibility(View.GONE);
        smallGroup.removeAllViews();
        smallGroup.setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Only hideVideoWindows hides normalGroup, so a back press in that state brings the
        // windows back instead of leaving.
        if (normalGroup.isShown()) {
            handleBack();
        } else {
            showSmallWindow();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gs_change) {
            // Swaps the two views between the areas; the view placed in the small window is set on
            // top so its surface draws over the main one.
            boolean flag = normalGroup.getChildAt(0).equals(videoView);
            normalGroup.removeAllViews();
            smallGroup.removeAllViews();
            if (flag) { // 显示文档
                normalGroup.addView(docView);
                docView.setZOrderOnTop(false);

                smallGroup.addView(videoView);
                videoView.setZOrderOnTop(true);

            } else { // 显示视频
                normalGroup.addView(videoView);
                videoView.setZOrderOnTop(false);

                smallGroup.addView(docView);
                docView.setZOrderOnTop(true);
            }

        } else if (id == R.id.gs_full_screen) {
            toggleScreenOrientation();
        } else if (id == R.id.gs_zixun) {
            ChatLauncher.openChat(this, "Android_直播间");
        } else if (id == R.id.gs_iv_back) {
            handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the screen on while the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        roomId = getIntent().getIntExtra("room_id", 0);

        setContentView(R.layout.activity_geness_room);
        findViewById(R.id.gs_root).addOnLayoutChangeListener(this);

        player = new Player();
        normalGroup = (RelativeLayout) findViewById(R.id.gs_normal_group);
        smallGroup = (RelativeLayout) findViewById(R.id.gs_small_group);

        // 获取状态栏高度
        statusBarHeight = NavigationBarUtil.getStatusBarHeight(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels - statusBarHeight;
        // A root height change larger than this counts as the keyboard showing or hiding; with a
        // 1860 px height it is 1860 / 3 - 60 = 560.
        keyboardThreshold = screenHeight / 3 - 60;

        fullWidth = screenWidth;
        fullHeight = screenHeight;
        videoView = new GSVideoView(this);

        // The video starts in the small window, drawn above the document shown in the main area.
        videoView.setZOrderOnTop(true);
        videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        player.setGSVideoView(videoView);

        smallGroup.addView(videoView);
        smallGroup.setOnTouchListener(this);
        // The main area takes a 16:9 height from the portrait width: 1080 * 9 / 16 = 607 after
        // integer division.
        normalLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                screenWidth * 9 / 16);
        normalGroup.setLayoutParams(normalLayoutParams);
        fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        docView = new GSDocViewGx(this);
        docView.setZOrderOnTop(false);
        docView.setTouchforbidden(true);// 文档视图触摸事件禁止
        docView.showFillView();
        player.setGSDocViewGx(docView);
        normalGroup.addView(docView);

        // Created before joinRoom, which passes it the user info.
        chatController = new ChatController(player, findViewById(R.id.gs_chat_group), this);

        // One translucent black oval serves as the background of all four buttons.
        GradientDrawable btnNormal = new GradientDrawable();
        btnNormal.setShape(GradientDrawable.OVAL);
        btnNormal.setColor(0x75000000);

        View view = findViewById(R.id.gs_change);
        view.setOnClickListener(this);
        view.setBackgroundDrawable(btnNormal);
        fullScreenButton = (ImageButton) findViewById(R.id.gs_full_screen);
        fullScreenButton.setOnClickListener(this);
        fullScreenButton.setBackgroundDrawable(btnNormal);

        view = findViewById(R.id.gs_zixun);
        view.setOnClickListener(this);
        view.setBackgroundDrawable(btnNormal);

        view = findViewById(R.id.gs_iv_back);
        view.setOnClickListener(this);
        view.setBackgroundDrawable(btnNormal);
        controlBar = findViewById(R.id.gs_rl_btn);
        toast = new ToastHelper(this);
        // Joining comes last because it needs the player, the views and the chat controller built
        // above.
        joinRoom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves and releases the player once the activity is being destroyed.
        releasePlayer();
    }

    @Override
    public void onDocSwitch(int docIndex, String docPath) {

    }

    @Override
    public void onErr(int errCode) {
        // Any player error closes the loading dialog on the handler's thread and ends the
        // activity.
        handler.post(CustDialogActivity::dismissCurrent);
        finish();
    }

    @Override
    public void onEvent(int eventId, int data, long when) {
        // Event -1021 drops the chat controller and closes the activity; later layout changes and
        // join messages then skip chat work.
        if (eventId == -1021) {
            chatController = null;
            finish();
        }
    }

    @Override
    public void onFileShare(int fid, String fname, String filePath) {

    }

    @Override
    public void onFileShareDl(int fid, String fname, String filePath) {

    }

    @Override
    public void onInvite(final int fid, final boolean isLand) {

    }

    @Override
    public void onJoin(final int result) {
        // Result 6 posts message 774 to mark the user as joined. Result 11 posts message 775 for
        // the not-started toast, then, having no break, runs the default branch too, so it also
        // dismisses the dialog and finishes. Every other result takes the default branch.
        switch (result) {
            case 11: {
                handler.sendEmptyMessage(775);
            }
            default: {
                handler.post(CustDialogActivity::dismissCurrent);
                finish();
                break;
            }
            case 6: {
                handler.sendEmptyMessage(774);
                break;
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // 可以根据软键盘的状态更新列表滑动状态
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
            if (chatController == null)
                return;
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
            // 键盘被收起，则恢复到原位置
            if (chatController == null || chatController.isInputShown())
                return;
            // The normal layout comes back only when the chat input is not open.
            showSmallWindow();
        } else
            return;
        // Reached in both keyboard cases whenever the controller exists, so the chat list can
        // refresh its layout.
        chatController.scheduleRefresh();
    }

    @Override
    public void onLeave(int reason) {
        // Reason 3 shows the connection-timeout toast and reason 4 the ended toast, and both then
        // finish; all other reasons are ignored.
        switch (reason) {
            case 3:
                toast.show(R.string.gs_connection_timeout);
                finish();
                break;

            case 4:
                toast.show(R.string.gs_yet_end);
                finish();
                break;
        }
    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onLiveText(String language, String text) {

    }

    @Override
    public void onLottery(int code, String winner) {
    }

    @Override
    public void onMicNotify(int micState) {
    }

    @Override
    public void onPageSize(int position, int width, int height) {

    }

    @Override
    public void onPublicMsg(long userId, String content) {

    }

    @Override
    public void onPublish(boolean hasPublished) {
    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onRollcall(int timeout) {
    }

    @Override
    public void onRosterTotal(int total) {
    }

    @Override
    public void onSubject(String title) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A study record is written only when more than 2000 ms have passed since the last resume
        // or record. The time passed to it is that stored start time, not the current time.
        if (System.currentTimeMillis() - lastPauseTime > 2000) {// 如果间隔2秒以上
            StudyRecord.record(this, User.me().getStudentId(), 3, lastPauseTime);
            lastPauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the interval that onPause measures.
        lastPauseTime = System.currentTimeMillis();
    }

    private void releasePlayer() {
        // The null check plus clearing the field make a second call do nothing.
        if (player != null) {
            player.leave();
            player.release(this);
            player = null;
        }
    }

    @Override
    public void update(short why, Object... args) {
        // Code 10 hides the keyboard, 11 hides both windows and the button bar, 12 opens customer
        // chat and 13 restores the windows.
        switch (why) {
            case 10:
                CommonUtils.hideKeyboard(this);
                break;

            case 11:
                hideVideoWindows();
                break;

            case 12:
                ChatLauncher.openChat(this, "Android_直播间");

                break;

            case 13:
                showSmallWindow();
                break;

            default:
                break;
        }
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onVideoBegin() {

    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onVideoSize(int width, int height, boolean isAs) {

    }

    @Override
    public void onCaching(boolean caching) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Drags the small window, and returns true so every event of the gesture is handled here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - touchStartX);
                int dy = (int) (event.getRawY() - touchStartY);

                // Moves the view by the finger's offset since the last event, then clamps each
                // edge to the current screen bounds while keeping the view's size.
                int left = v.getLeft() + dx;
                int right = v.getRight() + dx;
                int top = v.getTop() + dy;
                int bottom = v.getBottom() + dy;

                // With a 400 px wide view and screenWidth 1080, a left of -30 becomes 0 with right
                // 400, and a right of 1100 becomes left 680 with right 1080.
                if (left < 0) {
                    right = v.getWidth();
                    left = 0;
                }

                if (right > screenWidth) {
                    left = screenWidth - v.getWidth();
                    right = screenWidth;
                }

                if (top < 0) {
                    bottom = v.getHeight();
                    top = 0;
                }

                if (bottom > screenHeight) {
                    top = screenHeight - v.getHeight();
                    bottom = screenHeight;
                }

                // layout moves the view only until the next layout pass. The start point is then
                // reset so the next move is measured from here.
                v.layout(left, top, right, bottom);
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();

                break;

            case MotionEvent.ACTION_UP:
                // On release the position becomes the margins of new 134 by 100 dp params, so it
                // survives later layout passes. These params carry only margins, not the alignment
                // rules set in toggleScreenOrientation.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (134 * DisplayUtil.density),
                        (int) (100 * DisplayUtil.density));
                params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                v.setLayoutParams(params);
                break;
        }

        return true;
    }
}
