/*
 * Binds the three view fields of MessageNotificationActivity from the inflated layout and sets
 * them back to null on unbind. findRequiredViewAsType fails when an id is missing or the view has
 * another type. unbind works only once and throws if the bindings were already cleared.
 */
package com.ixberix.tiku.zqcy.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.ixberix.tiku.zqcy.R;

public class MessageNotificationActivity_ViewBinding implements Unbinder {
  private MessageNotificationActivity target;

  /**
   * source is the root view searched for the list, the empty-state image and the refresh layout.
   */
  @UiThread
  public MessageNotificationActivity_ViewBinding(MessageNotificationActivity target, View source) {
    this.target = target;

    target.mRvMessageNotification = Utils.findRequiredViewAsType(source, R.id.rv_message_notification, "field 'mRvMessageNotification'", RecyclerView.class);
    target.mIvNoMessage = Utils.findRequiredViewAsType(source, R.id.iv_no_message, "field 'mIvNoMessage'", ImageView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a second unbind hits the check above.
    this.target = null;

    target.mRvMessageNotification = null;
    target.mIvNoMessage = null;
    target.mSrlRefresh = null;
  }
}
