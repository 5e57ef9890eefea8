/*
 * Assigns the fragment's InnerWebView field from the layout and clears it on unbind. The lookup
 * fails at once when the view is missing or is not an InnerWebView. unbind nulls its own target
 * first, so calling it twice throws.
 */
package com.belrefen.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.common.ui.InnerWebView;
import com.belrefen.course.R;

public class DescriptionFragment_ViewBinding implements Unbinder {
  private DescriptionFragment target;

  @UiThread
  public DescriptionFragment_ViewBinding(DescriptionFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.course_description_web_content, "field 'mWebView'", InnerWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DescriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
