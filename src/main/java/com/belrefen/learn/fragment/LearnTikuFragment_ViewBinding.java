/*
 * Attaches a LearnTikuFragment to the views of its inflated root. The constructor looks up each
 * required id, casts the view into the matching field, and hooks three of the views to the
 * fragment's onClick through debouncing listeners. unbind must come after construction and may run
 * only once: it nulls every field and removes the three listeners, and a second call throws.
 */
package com.belrefen.learn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.view.MineTabLayout;
import com.ixberix.tiku.zqcy.R;

public class LearnTikuFragment_ViewBinding implements Unbinder {
  /**
   * A null value marks the bindings as cleared, and unbind checks this first.
   */
  private LearnTikuFragment target;

  /**
   * Stored only so unbind can remove the listener after the target's field is already null;
   * tvDoBtnView and flCloseView serve the same role.
   */
  private View learnTvRecordView;

  private View tvDoBtnView;

  private View flCloseView;

  @UiThread
  public LearnTikuFragment_ViewBinding(final LearnTikuFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes these lookups throw, with the quoted field
    // name in the message.
    target.mLearnTvTemp = Utils.findRequiredViewAsType(source, R.id.learn_tv_temp, "field 'mLearnTvTemp'", TextView.class);
    target.mLearnTvDoNum = Utils.findRequiredViewAsType(source, R.id.learn_tv_do_num, "field 'mLearnTvDoNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.learn_tv_record, "field 'mLearnTvRecord' and method 'onClick'");
    target.mLearnTvRecord = Utils.castView(view, R.id.learn_tv_record, "field 'mLearnTvRecord'", TextView.class);
    learnTvRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.learn_tab_subject, "field 'mTabLayout'", MineTabLayout.class);
    target.mModuleContent = Utils.findRequiredViewAsType(source, R.id.learn_ll_content, "field 'mModuleContent'", LinearLayout.class);
    target.mTvLastTimeStr = Utils.findRequiredViewAsType(source, R.id.tv_last_time_str, "field 'mTvLastTimeStr'", TextView.class);
    target.mTvLastTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_last_time_title, "field 'mTvLastTimeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_do_btn, "field 'mTvDoBtn' and method 'onClick'");
    target.mTvDoBtn = Utils.castView(view, R.id.tv_do_btn, "field 'mTvDoBtn'", TextView.class);
    tvDoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    // The refresh layout and fl_close ids come from other modules' R classes, yet the views must
    // sit in this same source tree.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.belrefen.pay.R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mClExerciseLastTimeContent = Utils.findRequiredViewAsType(source, R.id.cl_exercise_last_time_content, "field 'mClExerciseLastTimeContent'", ConstraintLayout.class);
    // No cast is needed because the field's declared type is plain View.
    target.mLearnVwLine = Utils.findRequiredView(source, R.id.learn_vw_line, "field 'mLearnVwLine'");
    // Fetched untyped so the one View can fill the field and also be kept for removing its
    // listener.
    view = Utils.findRequiredView(source, com.belrefen.course.R.id.fl_close, "field 'mFlClose' and method 'onClick'");
    target.mFlClose = Utils.castView(view, com.belrefen.course.R.id.fl_close, "field 'mFlClose'", FrameLayout.class);
    flCloseView = view;
    // All three listeners route to the same onClick, which tells the sources apart by view id;
    // debouncing drops a click that follows another too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnTikuFragment target = this.target;
    // The target is copied to a local and the field is nulled before clearing, so a second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLearnTvTemp = null;
    target.mLearnTvDoNum = null;
    target.mLearnTvRecord = null;
    target.mTabLayout = null;
    target.mModuleContent = null;
    target.mTvLastTimeStr = null;
    target.mTvLastTimeTitle = null;
    target.mTvDoBtn = null;
    target.mIvClose = null;
    target.mRefreshLayout = null;
    target.mClExerciseLastTimeContent = null;
    target.mLearnVwLine = null;
    target.mFlClose = null;

    // The stored views are needed because the target's fields for them were nulled above.
    learnTvRecordView.setOnClickListener(null);
    learnTvRecordView = null;
    tvDoBtnView.setOnClickListener(null);
    tvDoBtnView = null;
    flCloseView.setOnClickListener(null);
    flCloseView = null;
  }
}
