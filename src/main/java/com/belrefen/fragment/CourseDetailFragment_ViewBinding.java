/*
 * Connects the six view fields of CourseDetailFragment to the views in its inflated layout and
 * detaches them again. The constructor finds each id in source and assigns the view straight to
 * the target's package-visible fields, failing at once when a view is missing or of the wrong
 * class. unbind drops its own target reference first, so a second call throws, and then nulls
 * every field so the fragment holds no views after onDestroyView.
 */
package com.belrefen.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.course.R;

public class CourseDetailFragment_ViewBinding implements Unbinder {
  private CourseDetailFragment target;

  @UiThread
  public CourseDetailFragment_ViewBinding(CourseDetailFragment target, View source) {
    this.target = target;

    target.mCourseStudyTl = Utils.findRequiredViewAsType(source, R.id.course_study_tl, "field 'mCourseStudyTl'", MineTabLayout.class);
    target.mCourseDetailFl = Utils.findRequiredViewAsType(source, R.id.course_detail_fl, "field 'mCourseDetailFl'", FrameLayout.class);
    target.mGoodsTvPrice = Utils.findRequiredViewAsType(source, R.id.goods_tv_price, "field 'mGoodsTvPrice'", TextView.class);
    target.mIvOpenXiaoneng = Utils.findRequiredViewAsType(source, R.id.iv_open_xiaoneng, "field 'mIvOpenXiaoneng'", ImageView.class);
    target.mGoodsBtnPay = Utils.findRequiredViewAsType(source, R.id.goods_btn_pay, "field 'mGoodsBtnPay'", Button.class);
    target.mGoodsTvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.goods_tv_original_price, "field 'mGoodsTvOriginalPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailFragment target = this.target;
    // A second unbind finds target already null and fails here with a clear message instead of
    // touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseStudyTl = null;
    target.mCourseDetailFl = null;
    target.mGoodsTvPrice = null;
    target.mIvOpenXiaoneng = null;
    target.mGoodsBtnPay = null;
    target.mGoodsTvOriginalPrice = null;
  }
}
