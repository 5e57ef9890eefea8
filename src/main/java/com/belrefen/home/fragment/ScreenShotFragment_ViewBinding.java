/*
 * Binds ScreenShotFragment's view fields from a root view and sends clicks on feedback, share and
 * close to the fragment's onClick. The constructor looks up each required view by id and fails
 * with the quoted field description if a view is absent or has the wrong type. It keeps the three
 * clickable views so unbind can detach their listeners. unbind clears every bound field and
 * listener, and it can succeed only once.
 */
package com.belrefen.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixberix.tiku.zqcy.R;

public class ScreenShotFragment_ViewBinding implements Unbinder {
    private ScreenShotFragment target;

    /**
     * Kept only so that unbind can remove their click listeners.
     */
    private View feedbackView;
    private View shareView;
    private View closeView;

    @UiThread
    public ScreenShotFragment_ViewBinding(final ScreenShotFragment target, View source) {
        this.target = target;

        target.mIvScreenshot = Utils.findRequiredViewAsType(source, R.id.iv_screenshot, "field 'mIvScreenshot'", ImageView.class);
        // The divider is bound as a plain View, so no type check applies.
        target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");

        View view;
        view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'mTvFeedback' and method 'onClick'");
        target.mTvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'mTvFeedback'", TextView.class);
        feedbackView = view;
        // The debouncing listener ignores rapid repeat clicks and forwards the rest to the
        // fragment's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_share_in_wechat, "field 'mTvShareInWechat' and method 'onClick'");
        target.mTvShareInWechat = Utils.castView(view, R.id.tv_share_in_wechat, "field 'mTvShareInWechat'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mRlScreenshot = Utils.findRequiredViewAsType(source, R.id.rl_screenshot, "field 'mRlScreenshot'", RelativeLayout.class);

        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScreenShotFragment target = this.target;
        // A null target marks the binding as already cleared, so a second call throws instead of
        // touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvScreenshot = null;
        target.mViewLine = null;
        target.mTvFeedback = null;
        target.mTvShareInWechat = null;
        target.mRlScreenshot = null;
        target.mIvClose = null;

        // Removing the listeners breaks the references from the views back to the fragment held by
        // the anonymous listeners.
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
