// Stand-in for the Gensee live SDK's video surface (com.gensee.view.GSVideoView): a plain black
// view, as no live video is played in this build.
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {

    public enum RenderMode { RM_ADPT_XY, RM_CENTER, RM_FILL_XY }

    private RenderMode renderMode = RenderMode.RM_ADPT_XY;

    public GSVideoView(Context context) {
        this(context, null);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setZOrderOnTop(boolean onTop) { }

    public void setRenderMode(RenderMode mode) {
        renderMode = mode;
    }
}
