/*
 * Runs full-screen playback. A short "key" extra picks mode 0 or 1, and the activity builds a
 * VideoController over the video area and handles its events. Deferred work is done by posting the
 * activity itself as a Runnable on the video area; two pending flags tell run() whether to resume
 * playback, hide the system bars, or both. Pausing saves a study record once more than two seconds
 * have passed since the last resume, with the record type taken from PlayerManager's playMode.
 */
package com.belrefen.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.account.model.User;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.R;
import com.belrefen.media.VideoController;
import com.belrefen.media.player.BaseVideoController;
import com.belrefen.util.ui.listener.CategoryBarListener;

public final class FullScreenMediaActivity extends Activity implements
        CategoryBarListener, Runnable {

    /**
     * Stays null for any mode other than 0 or 1.
     */
    private VideoController player;
    private View videoArea;
    /**
     * Copied from the intent extra; mode 0 also decides whether onDestroy releases the player.
     */
    private short playMode;

    /**
     * Start of the current viewing span; it is sent with the study record and is the base for the
     * two-second check.
     */
    private long lastResumeTime;
    /**
     * Set when the controller asks to leave, so the next onPause skips pausing once and then
     * clears the flag.
     */
    private boolean finishing;
    private int sdkVersion;

    /**
     * Both pending flags are consumed by run(), so one post can serve either task or both.
     */
    private boolean hideUiPending;
    private boolean playPending;

    /**
     * False until the first onResume in a mode other than 1, so only later resumes post a playback
     * resume.
     */
    private boolean hasResumed;

    private void initPlayer() {

        // Defaults to 0 when the extra is missing.
        playMode = getIntent().getShortExtra("key", (short) 0);
        videoArea = findViewById(R.id.gp_videoarea);
        //一个全屏VideoController
        switch (playMode) {
            case 0:
                // Mode 0 passes true as the third constructor argument and mode 1 passes false;
                // otherwise the two setups match.
                player = new VideoController(videoArea, true, true);
                player.setFullScreen(true);
                player.setListener(this);
                break;
            case 1:
                player = new VideoController(videoArea, true, false);
                player.setFullScreen(true);
                player.setListener(this);

                break;
            default:
                break;
        }
        sdkVersion = Build.VERSION.SDK_INT;
        // The layout flags are applied only on API levels above 16.
        if (sdkVersion > 16) {
            videoArea.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        hideUiPending = true;
        // After 255 ms, run() calls setFullScreen(false), which hides the status and navigation
        // bars.
        videoArea.postDelayed(this, 255);
    }

    /**
     * The value is stored under "key" and read back by initPlayer.
     */
    public static final void start(short media_type, Activity activity) {
        Intent intent = new Intent(activity, FullScreenMediaActivity.class);
        intent.putExtra("key", media_type);
        activity.startActivity(intent);
    }

    /**
     * requestWindowFeature must run before setContentView, which is why onCreate calls this first.
     */
    private final void setupWindow() {
        // 保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onEvent(View caller, int code) {

        // Code 12 schedules the bars to be hidden again; codes 13, 14 and 1 close the activity.
        switch (code) {
            case 12:
                hideUiPending = true;
                videoArea.postDelayed(this, 255);
                break;
            case 13:
            case 14:
            case 1:
                // 从全屏返回
                finishing = true;
                finish();
                break;

            default:
                break;
        }
    }

    /***
     * 设置全屏
     *
     * @param fullscreen
     */
    public final void setFullScreen(boolean fullscreen) {
        // With true, only the layout flags are set, so content is laid out behind the bars. With
        // false, the status and navigation bars are also hidden and the low-profile flag is added.
        if (sdkVersion > 16) {
            int vis;
            if (fullscreen) {
                vis = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                vis = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            videoArea.setSystemUiVisibility(vis);
        }
    }

    @Override
    public final void onBackPressed() {

        // playCurrent(false) is called first, and pause is skipped when the activity is already
        // finishing.
        player.playCurrent(false);
        if (!finishing) {
            player.pause();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();

        setContentView(R.layout.media_player_full);

        initPlayer();
    }

    @Override
    protected void onDestroy() {
        // Only mode 0 releases the player here.
        if (playMode == 0) {
            player.release();
        }
        super.onDestroy();

    }

    @Override
    public final void onPause() {
        super.onPause();
        if (!finishing) {
            player.pause();
        } else {
            finishing = false;
        }
        // Example: with a resume at t, a pause at t+1500 ms saves nothing and keeps
        // lastResumeTime, while a pause at t+2500 ms saves a record from t and resets the
        // timestamp.
        if (System.currentTimeMillis() - lastResumeTime > 2000l) {
            // 按当前播放类型保存学习记录
            if (1 == PlayerManager.getInstance().playMode) {
                StudyRecord.save(this, User.me().getStudentId(), 3, lastResumeTime);
            } else if (2 == PlayerManager.getInstance().playMode) {

                StudyRecord.save(this, User.me().getStudentId(), 2, lastResumeTime);
            }
            lastResumeTime = System.currentTimeMillis();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isScreenOn;

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        isScreenOn = powerManager.isScreenOn();
        // When the screen is off, nothing is posted and only the timestamp is updated.
        if (isScreenOn) {
            if (playMode != 1) {
                if (videoArea != null && hasResumed) {
                    playPending = true;
                    videoArea.postDelayed(this, 31);
                }
                hasResumed = true;
            } else {
                // Mode 1 needs the BaseVideoController singleton to be available; otherwise the
                // activity closes.
                if (player != null) {
                    if (BaseVideoController.getInstance().isAvailable()) {
                        player.setListener(this);
                        playPending = true;
                        videoArea.postDelayed(this, 31);
                    } else {
                        finish();
                    }
                }

            }
        }
        // Updated on every resume, whether or not the screen is on.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        if (playPending) {
            playPending = false;

            player.resume();
        }
        if (hideUiPending) {
            hideUiPending = false;
            setFullScreen(false);
        }
    }

}
