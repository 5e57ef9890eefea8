/*
 * Connects HomeFragmentNew's annotated fields to views found under a root view, and wires the two
 * top-bar buttons to the fragment's click method. The constructor looks up each id and casts it to
 * the field's type, and unbind reverses every step, so the fragment's view fields are null between
 * unbind and the next binding.
 */
package com.belrefen.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.home.widget.ADBarView;
import com.ixberix.tiku.zqcy.R;

public class HomeFragmentNew_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind can be detected.
   */
  private HomeFragmentNew target;

  /**
   * Holds the left button so unbind can remove its click listener.
   */
  private View view2131296733;

  /**
   * Holds the right button for the same reason.
   */
  private View view2131296734;

  @UiThread
  public HomeFragmentNew_ViewBinding(final HomeFragmentNew target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, with a message naming the field and the
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.home_btn_topLeft, "field 'mHomeBtnTopleft' and method 'click'");
    target.mHomeBtnTopleft = Utils.castView(view, R.id.home_btn_topLeft, "field 'mHomeBtnTopleft'", ImageView.class);
    view2131296733 = view;
    // The debouncing listener drops a click that comes too soon after the previous one, then
    // forwards the clicked view to the fragment's click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mHomeTitleText = Utils.findRequiredViewAsType(source, R.id.home_titleText, "field 'mHomeTitleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_btn_topRight, "field 'mHomeBtnTopright' and method 'click'");
    target.mHomeBtnTopright = Utils.castView(view, R.id.home_btn_topRight, "field 'mHomeBtnTopright'", ImageView.class);
    view2131296734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Kept as a plain View, so no cast is needed.
    target.mHomeVwRedDot = Utils.findRequiredView(source, R.id.home_vw_red_dot, "field 'mHomeVwRedDot'");
    target.mHomeTitleGroup = Utils.findRequiredViewAsType(source, R.id.home_title_group, "field 'mHomeTitleGroup'", RelativeLayout.class);
    target.mHomeAdview = Utils.findRequiredViewAsType(source, R.id.home_adview, "field 'mHomeAdview'", ADBarView.class);
    target.mIvDefaultBanner = Utils.findRequiredViewAsType(source, R.id.iv_default_banner, "field 'mIvDefaultBanner'", ImageView.class);
    target.mHomeEntranceGrid = Utils.findRequiredViewAsType(source, R.id.home_entrance_grid, "field 'mHomeEntranceGrid'", ScrollLessGridView.class);
    target.mAdTrainingClass = Utils.findRequiredViewAsType(source, R.id.ad_training_class, "field 'mAdTrainingClass'", ADBarView.class);
    target.mHomeTvLiveEntry = Utils.findRequiredViewAsType(source, R.id.home_tv_live_entry, "field 'mHomeTvLiveEntry'", TextView.class);
    target.mHomeLiveAd = Utils.findRequiredViewAsType(source, R.id.home_live_ad, "field 'mHomeLiveAd'", ADBarView.class);
    target.mHomeRlLive = Utils.findRequiredViewAsType(source, R.id.home_rl_live, "field 'mHomeRlLive'", RelativeLayout.class);
    target.mHomeLlDynamicContainer = Utils.findRequiredViewAsType(source, R.id.home_ll_dynamic_container, "field 'mHomeLlDynamicContainer'", LinearLayout.class);
    // This id comes from the com.belrefen.course R class, not the app's own R.
    target.mSv = Utils.findRequiredViewAsType(source, com.belrefen.course.R.id.sv, "field 'mSv'", ScrollView.class);
    target.mHomeRefreshlayout = Utils.findRequiredViewAsType(source, R.id.home_refreshlayout, "field 'mHomeRefreshlayout'", SwipeRefreshLayout.class);
    target.mCdvSecKill = Utils.findRequiredViewAsType(source, R.id.cdv_sec_kill, "field 'mCdvSecKill'", CountdownView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragmentNew target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are nulled.
    this.target = null;

    target.mHomeBtnTopleft = null;
    target.mHomeTitleText = null;
    target.mHomeBtnTopright = null;
    target.mHomeVwRedDot = null;
    target.mHomeTitleGroup = null;
    target.mHomeAdview = null;
    target.mIvDefaultBanner = null;
    target.mHomeEntranceGrid = null;
    target.mAdTrainingClass = null;
    target.mHomeTvLiveEntry = null;
    target.mHomeLiveAd = null;
    target.mHomeRlLive = null;
    target.mHomeLlDynamicContainer = null;
    target.mSv = null;
    target.mHomeRefreshlayout = null;
    target.mCdvSecKill = null;

    // Removing the listeners stops the buttons from holding a reference to the fragment.
    view2131296733.setOnClickListener(null);
    view2131296733 = null;
    view2131296734.setOnClickListener(null);
    view2131296734 = null;
  }
}
