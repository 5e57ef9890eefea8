/*
 * Contract a player backend implements: attach to a listener and context, initialise, take a
 * MediaSource and a surface, then offer playback control, position, buffering, duration, video
 * size, speed and mute.
 */
package com.belrefen.media.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

public interface PlayerControl {

    public abstract void init();

    public abstract void setDataSource(MediaSource item);

    public abstract boolean isPlaying();

    public abstract void start();

    public abstract void seekTo(int msec);

    public abstract int getCurrentPosition();

    public abstract boolean isBuffering();

    public abstract int getBufferPercent();

    public abstract int getDuration();

    public abstract Point getVideoSize();

    public abstract void setSpeed(int type);

    public abstract void setMuted(boolean mute);

    public abstract boolean setSurface(SurfaceHolder holder);

    public void attach(PlayerListener context, Context ctx);

}
