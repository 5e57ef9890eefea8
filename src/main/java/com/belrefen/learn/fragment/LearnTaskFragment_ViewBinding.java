/*
 * Attaches a LearnTaskFragment to the views inside an already inflated root. The constructor looks
 * up each required id in source, casts the view to the field's type and stores it on the target.
 * It also gives two of those views click listeners that forward to target.onClick. unbind undoes
 * this work once by nulling the fields and removing both listeners, and calling unbind a second
 * time throws.
 */
package com.belrefen.learn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.util.ui.LineChartView;
import com.ixberix.tiku.zqcy.R;

public class LearnTaskFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null here is how unbind knows the bindings are already cleared.
   */
  private LearnTaskFragment target;

  /**
   * Kept only so that unbind can remove this view's listener after the target's own field has been
   * nulled.
   */
  private View tvEmptyBtnView;

  private View tvLookAllView;

  @UiThread
  public LearnTaskFragment_ViewBinding(final LearnTaskFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mMyTvTemp = Utils.findRequiredViewAsType(source, R.id.my_tv_temp, "field 'mMyTvTemp'", TextView.class);
    target.mMyLearnTimeChartView = Utils.findRequiredViewAsType(source, R.id.my_learn_time_chart_view, "field 'mMyLearnTimeChartView'", LineChartView.class);
    target.mLearnRclOrder = Utils.findRequiredViewAsType(source, R.id.learn_rcl_order, "field 'mLearnRclOrder'", RecyclerView.class);
    target.mTvRecommendCourse = Utils.findRequiredViewAsType(source, R.id.tv_recommend_course, "field 'mTvRecommendCourse'", TextView.class);
    target.mRcvRecommendCourse = Utils.findRequiredViewAsType(source, R.id.rcv_recommend_course, "field 'mRcvRecommendCourse'", RecyclerView.class);
    // This id and tv_empty_btn come from other modules' R classes, but those views must still be
    // inside the same source tree.
    target.mGenEmptyRefreshLayout = Utils.findRequiredViewAsType(source, com.belrefen.pay.R.id.gen_empty_refresh_layout, "field 'mGenEmptyRefreshLayout'", SwipeRefreshLayout.class);
    target.mLearnChart = Utils.findRequiredViewAsType(source, R.id.learn_chart, "field 'mLearnChart'", RelativeLayout.class);
    // Fetched untyped first so the same View can be cast into the field and also stored for later
    // listener removal.
    view = Utils.findRequiredView(source, com.belrefen.course.R.id.tv_empty_btn, "field 'mTvEmptyBtn' and method 'onClick'");
    target.mTvEmptyBtn = Utils.castView(view, com.belrefen.course.R.id.tv_empty_btn, "field 'mTvEmptyBtn'", TextView.class);
    tvEmptyBtnView = view;
    // The debouncing listener drops a click that comes too soon after another, so a double tap
    // reaches onClick once; onClick gets the clicked view and can tell the two sources apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_layout, "field 'mLlEmptyLayout'", LinearLayout.class);
    target.mTvMyCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_my_course_title, "field 'mTvMyCourseTitle'", TextView.class);
    target.mLearnIvOrderEmpty = Utils.findRequiredViewAsType(source, R.id.learn_iv_order_empty, "field 'mLearnIvOrderEmpty'", ImageView.class);
    target.mMineTvKoPeopleNum = Utils.findRequiredViewAsType(source, R.id.mine_tv_ko_people_num, "field 'mMineTvKoPeopleNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_look_all, "field 'mTvLookAll' and method 'onClick'");
    target.mTvLookAll = Utils.castView(view, R.id.tv_look_all, "field 'mTvLookAll'", TextView.class);
    tvLookAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlMyCourseTitle = Utils.findRequiredViewAsType(source, R.id.ll_my_course_title, "field 'mLlMyCourseTitle'", LinearLayout.class);
    target.mScollview = Utils.findRequiredViewAsType(source, R.id.scollview, "field 'mScollview'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnTaskFragment target = this.target;
    // Copying to a local and nulling the field before any clearing means a repeated call stops
    // here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyTvTemp = null;
    target.mMyLearnTimeChartView = null;
    target.mLearnRclOrder = null;
    target.mTvRecommendCourse = null;
    target.mRcvRecommendCourse = null;
    target.mGenEmptyRefreshLayout = null;
    target.mLearnChart = null;
    target.mTvEmptyBtn = null;
    target.mLlEmptyLayout = null;
    target.mTvMyCourseTitle = null;
    target.mLearnIvOrderEmpty = null;
    target.mMineTvKoPeopleNum = null;
    target.mTvLookAll = null;
    target.mLlMyCourseTitle = null;
    target.mScollview = null;

    // Listeners are removed through the stored views because the target's matching fields were
    // nulled just above.
    tvEmptyBtnView.setOnClickListener(null);
    tvEmptyBtnView = null;
    tvLookAllView.setOnClickListener(null);
    tvLookAllView = null;
  }
}
