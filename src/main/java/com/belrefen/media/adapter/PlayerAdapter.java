package com.belrefen.media.adapter;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceHolder;

/**
 * PlayerControl over the framework's MediaPlayer. setDataSource plays the source's playUrl: the
 * local proxy's address for an encrypted video, else the file or network URL.
 */
public class PlayerAdapter implements PlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    /** Speeds of setSpeed's types 0..4. */
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f, 0.75f};

    private MediaPlayer mediaPlayer;
    private PlayerListener listener;
    private boolean prepared;
    private boolean buffering;
    private int bufferPercent;

    @Override
    public void init() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
        }
    }

    @Override
    public void attach(PlayerListener listener, Context ctx) {
        this.listener = listener;
        init();
    }

    @Override
    public void setDataSource(MediaSource item) {
        init();
        prepared = false;
        bufferPercent = 0;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(item.playUrl);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Stops playing; the next setDataSource starts afresh. */
    public void stop() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public Point getVideoSize() {
        if (!prepared) {
            return new Point();
        }
        return new Point(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    }

    @Override
    public void setSpeed(int type) {
        if (prepared && type >= 0 && type < SPEEDS.length) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[type]));
        }
    }

    @Override
    public void setMuted(boolean mute) {
        if (mediaPlayer != null) {
            float v = mute ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }

    @Override
    public boolean setSurface(SurfaceHolder holder) {
        if (mediaPlayer == null) {
            return false;
        }
        mediaPlayer.setDisplay(holder);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (listener != null) {
            listener.onError(what);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
        }
        return false;
    }
}
