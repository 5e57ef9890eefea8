package com.belrefen.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.media.adapter.MediaSource;
import com.belrefen.media.adapter.PlayerAdapter;
import com.belrefen.media.adapter.PlayerListener;
import com.belrefen.media.proxy.LocalProxyServer;

import java.util.Locale;

/**
 * Base of the player controllers: owns the playback backend (createAdapter), the surface, the
 * play button, the seek bar and the control bars found through getControlId, and the local
 * decrypting proxy an encrypted video plays through. The last controller made is the process'
 * player core (getInstance / getPlayerCore).
 */
public abstract class BaseVideoController implements View.OnClickListener, PlayerListener,
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

    private static final int PROGRESS_INTERVAL = 500;
    private static final int FULLSCREEN_HIDE_DELAY = 3000;

    private static BaseVideoController instance;

    protected View videoView;
    protected PlayerAdapter player;
    protected int lastProgress;
    protected boolean pauseRequested;
    protected boolean fullScreenMode;
    /** The control layer over the video. */
    public View controlView;
    /** Where the next video starts, in ms (the stored progress of that video). */
    public int startPosition;
    /** Key and iv (hex) of the encrypted video the next play(url, 1) opens. */
    public String secretKey;
    public String secretIv;

    private View ctrlBar;
    private View infoBar;
    private ImageView playButton;
    private SeekBar seekBar;
    private boolean playWhenReady;
    private boolean completed;
    private boolean released;
    private LocalProxyServer proxy;
    private final MediaSource source = new MediaSource();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                int duration = player.getDuration();
                if (seekBar != null && duration > 0) {
                    seekBar.setProgress((int) (player.getCurrentPosition() * (long) seekBar.getMax() / duration));
                }
                onProgressUpdate();
                lastProgress = player.getCurrentPosition();
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            onFullScreenChange(false);
        }
    };

    protected BaseVideoController() {
        instance = this;
        player = createAdapter();
    }

    public static BaseVideoController getInstance() {
        return instance;
    }

    public static BaseVideoController getPlayerCore() {
        return instance;
    }

    protected void initViews(View root) {
        videoView = root.findViewById(getControlId(3));
        controlView = root.findViewById(getControlId(1));
        ctrlBar = root.findViewById(getControlId(2));
        infoBar = root.findViewById(getControlId(6));
        playButton = (ImageView) root.findViewById(getControlId(4));
        seekBar = (SeekBar) root.findViewById(getControlId(5));
        videoView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        ((SurfaceView) videoView).getHolder().addCallback(this);
        player.attach(this, root.getContext());
    }

    /** Plays url: flag 1 an encrypted video through the local proxy with secretKey/secretIv, 0 as it is. */
    public void play(String url, byte flag) {
        stopProxy();
        completed = false;
        source.reset();
        source.setSource(url, flag);
        source.title = flag == 1 ? secretKey : null;
        source.key = secretIv;
        if (source.resolveLocal(0)) {
            proxy = new LocalProxyServer(source);
        }
        source.resolvePlayUrl();
        player.setDataSource(source);
    }

    public boolean isPrepared() {
        return player.isPrepared();
    }

    public boolean isAvailable() {
        return !released;
    }

    public boolean isPaused() {
        return pauseRequested;
    }

    public void setPaused(boolean paused) {
        pauseRequested = paused;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getDuration() {
        return player.getDuration();
    }

    /** Starts playing as soon as the video is prepared. */
    public void startPlay() {
        playWhenReady = true;
        if (player.isPrepared()) {
            if (completed) {
                completed = false;
                player.seekTo(0);
            }
            player.start();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
        updatePlayIcon();
    }

    public void pause() {
        playWhenReady = false;
        player.pause();
        updatePlayIcon();
    }

    public void resume() {
        startPlay();
    }

    public void stop() {
        playWhenReady = false;
        handler.removeCallbacks(progressTask);
        player.stop();
        stopProxy();
        updatePlayIcon();
    }

    public void release() {
        stop();
        handler.removeCallbacks(hideTask);
        player.release();
        released = true;
    }

    /** Lays the surface out again, e.g. after a rotation. */
    public void refresh() {
        videoView.requestLayout();
    }

    public void showControls(boolean show) {
        int v = show ? View.VISIBLE : View.GONE;
        if (ctrlBar != null) {
            ctrlBar.setVisibility(v);
        }
        if (infoBar != null) {
            infoBar.setVisibility(v);
        }
        if (fullScreenMode) {
            onFullScreenChange(show);
            handler.removeCallbacks(hideTask);
            if (show) {
                handler.postDelayed(hideTask, FULLSCREEN_HIDE_DELAY);
            }
        }
    }

    public void setControlsEnabled(boolean enabled) {
        showControls(enabled);
    }

    /** ms as "mm:ss", or "h:mm:ss" from an hour on. */
    public String formatTime(int ms) {
        int s = Math.max(ms, 0) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private void stopProxy() {
        if (proxy != null) {
            proxy.shutdown();
            proxy = null;
        }
    }

    private void updatePlayIcon() {
        if (playButton != null) {
            int res = getPlayIconRes(playButton);
            if (res != 0) {
                playButton.setImageResource(res);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (player.isPlaying()) {
                pause();
            } else {
                startPlay();
            }
        } else if (v == videoView) {
            toggleControls();
        } else {
            onViewClick(v);
        }
    }

    @Override
    public void onPrepared() {
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        onDurationChange();
        if (playWhenReady && !pauseRequested) {
            startPlay();
        }
        pauseRequested = false;
    }

    @Override
    public void onCompletion() {
        completed = true;
        handler.removeCallbacks(progressTask);
        updatePlayIcon();
        showVideoSet();
    }

    @Override
    public void onError(int what) {
        stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setSurface(null);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        player.seekTo((int) ((long) player.getDuration() * bar.getProgress() / bar.getMax()));
    }

    protected abstract int getControlId(int idx);

    /** Called when a video has played to its end. */
    protected abstract void showVideoSet();

    protected abstract void onViewClick(View v);

    protected abstract int getPlayIconRes(View v);

    protected abstract void toggleControls();

    protected abstract PlayerAdapter createAdapter();

    public abstract void onProgressUpdate();

    protected abstract void onFullScreenChange(boolean isFullscreen);

    protected abstract void onDurationChange();
}
