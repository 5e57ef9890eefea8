/*
 * Binds the fragment's RecyclerView field to the view in its inflated layout and clears it again.
 * The constructor looks up rv_course_catalog in source and fails if the view is absent or of
 * another type. unbind nulls the field and can run only once.
 */
package com.belrefen.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.course.R;

public class CourseDetailCatalogFragment_ViewBinding implements Unbinder {
  private CourseDetailCatalogFragment target;

  @UiThread
  public CourseDetailCatalogFragment_ViewBinding(CourseDetailCatalogFragment target,
      View source) {
    this.target = target;

    target.mRvCourseCatalog = Utils.findRequiredViewAsType(source, R.id.rv_course_catalog, "field 'mRvCourseCatalog'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailCatalogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCourseCatalog = null;
  }
}
