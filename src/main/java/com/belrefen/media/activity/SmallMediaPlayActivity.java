/*
 * Abstract base for screens that show a small video area above a fragment supplied by a subclass,
 * with a switch to full-screen landscape. onCreate sizes the area, adds the fragment and leaves
 * the player unbuilt. The first onResume creates it through initPlayer. Subclasses hook in through
 * onViewsReady, onPlayerReady, onVideoStart, onShowControls and onPlayerStopped. onRelease
 * releases the controller and clears the shared PlayerManager playlist.
 */
package com.belrefen.media.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout.LayoutParams;

import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.R;
import com.belrefen.media.VideoController;
import com.belrefen.util.misc.NavigationBarUtil;
import com.belrefen.util.ui.listener.CategoryBarListener;

public abstract class SmallMediaPlayActivity extends BaseFragmentActivity
        implements CategoryBarListener, Runnable {

    /**
     * Consumed by run(), which resumes the player once when the flag is set.
     */
    private boolean playPending;
    /**
     * True while the screen is in landscape with the video filling it.
     */
    private boolean fullScreen = false;
    /**
     * Portrait height is 9/16 of the screen width; landscape fills the parent.
     */
    private LayoutParams portraitParams;
    private LayoutParams landscapeParams;
    private View videoArea;
    /**
     * Set by event 18 and cleared by event 20; onPause passes it to playCurrent.
     */
    private boolean keepAlive;
    public VideoController player;
    protected FrameLayout titleLayout;
    /**
     * True from onCreate until the first onResume builds the player.
     */
    protected boolean initPending;

    /**
     * Begun and committed in onCreate, so subclasses may add to it in onViewsReady before the
     * commit.
     */
    protected FragmentTransaction transaction;

    private void updateTitleVisibility(boolean hide) {
        if (player != null) {
            // Controls are disabled on every call, whatever the value of hide.
            player.setControlsEnabled(false);
        }
        if (hide) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any orientation other than portrait or sensor portrait switches to portrait; portrait
     * switches to sensor landscape. fullScreen is reset first and set to true only in the
     * landscape branch.
     */
    private void toggleOrientation() {
        int o = getRequestedOrientation();
        fullScreen = false;
        if (o != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                && o != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            o = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            videoArea.setLayoutParams(portraitParams);
            NavigationBarUtil.setNavigationBarVisible(this, false);
        } else {
            fullScreen = true;
            o = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            videoArea.setLayoutParams(landscapeParams);
            NavigationBarUtil.setNavigationBarVisible(this, true);
        }
        if (player != null) {
            player.setFullScreen(fullScreen);
        }
        updateTitleVisibility(fullScreen);
        setRequestedOrientation(o);
        // After 255 ms the player is refreshed so it redraws at the new size.
        videoArea.postDelayed(new Runnable() {

            @Override
            public void run() {
                player.refresh();
                videoArea.removeCallbacks(this);
            }
        }, 255);
    }

    public abstract Fragment createFragment();

    protected void applyPlayerParam(int param) {
        if (player != null) {
            player.setDescriptionRes(param);
        }
    }

    @Override
    public void onEvent(View caller, int code) {
        // Codes: 18 sets keepAlive and shows controls; 13 leaves full screen or else finishes; 14
        // only leaves full screen; 15 reports video start; 1 toggles orientation; 20 clears
        // keepAlive; 21 reports a stop.
        switch (code) {
            case 18:
                keepAlive = true;
                onShowControls();
                break;
            case 13:
                if (fullScreen) {
                    toggleOrientation();
                } else {
                    finish();
                }
                break;
            case 14:
                if (fullScreen) {
                    toggleOrientation();
                }
                break;
            case 15:
                onVideoStart();
                break;
            case 1:
                toggleOrientation();
                break;

            case 20:
                keepAlive = false;
                break;
            case 21:
                onPlayerStopped();
                break;
            default:
                break;
        }

    }

    /**
     * Ignored until the player exists.
     */
    protected void setVideoPath(String path) {
        if (player != null) {
            player.setDescription(path);
        }
    }

    /**
     * Needs the player, which exists only after the first onResume.
     */
    public void setVideoPathWithType(String path, int type) {
        player.loadBanner(path, type);
    }

    public void onViewsReady() {
    }

    public void onPlayerStopped() {
    }

    public abstract void onVideoStart();

    @Override
    protected void onRelease() {
        // Resets the shared PlayerManager index to 0 and the list to null, so the playlist does
        // not outlive this screen.
        super.onRelease();
        if (player != null) {
            player.release();
        }
        PlayerManager.getInstance().setCurrentIndex(0);
        PlayerManager.getInstance().playList = null;
    }

    public void initPlayer() {
        // Built with both flags false, then given the current fullScreen state; onPlayerReady runs
        // last.
        player = new VideoController(videoArea, false, false);
        player.setListener(this);
        player.setFullScreen(fullScreen);
        onPlayerReady();
    }

    public void onPlayerReady() {
    }

    protected void pausePlayer() {
        // Calls release on the controller when one exists; the field keeps its reference.
        if(player!=null){

        player.release();}
    }

    public void onShowControls() {

    }

    protected void restartPlayer() {
        if (player != null) {
            // Updates progress on the VideoController singleton before refreshing the current
            // item.
            VideoController.getInstance().onProgressUpdate();
            player.refreshCurrent();

        }
    }

    public int getPlayPosition() {
        // Returns seconds, and the player must already exist.
        return player.getCurrentSeconds();
    }

    @Override
    public final void onBackPressed() {
        // In full screen, Back returns to portrait instead of leaving.
        if (fullScreen) {
            toggleOrientation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.media_video_group);
        videoArea = findViewById(R.id.gp_videoarea);

        initPending = true;

        // Example: a width of 1080 gives a height of 1080 * 9 / 16 = 607 after integer division.
        int w = getResources().getDisplayMetrics().widthPixels;
        portraitParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                w * 9 / 16);
        landscapeParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        titleLayout = (FrameLayout) findViewById(R.id.media_fm_title);
        transaction = getSupportFragmentManager().beginTransaction();
        // createFragment is called once, here.
        transaction.add(R.id.media_fm_other, createFragment());
        // onViewsReady runs between the add and the commit.
        onViewsReady();
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // playCurrent gets keepAlive before the pause.
            player.playCurrent(keepAlive);

            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only on the first resume after onCreate.
        if (initPending) {
            initPending = false;
            initPlayer();
        }
    }

    @Override
    public void run() {
        if (playPending) {
            playPending = false;
            player.resume();
        }
    }
}
