/*
 * Hosts one order-module fragment chosen by a short KEY extra, and as a UIEventListener opens the
 * chat screen when update receives key 90.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.option.calendar.CouponListFragment;
import com.belrefen.order.fragment.OrderDetailFragment;
import com.belrefen.order.fragment.OrderListFragment;
import com.belrefen.order.fragment.OrderPayFragment;
import com.belrefen.util.ui.listener.UIEventListener;
import com.xiaoneng.chat.ChatLauncher;

public class OrderActivity extends AbsFragmentActivity implements UIEventListener {

    public final static void start(Activity from, short key) {
        startWithIntent(from, new Intent(), key);
    }

    /**
     * from must be an Activity, because it is cast to one for both setClass and startActivity;
     * extras already in the given intent are kept alongside KEY.
     */
    public final static void startWithIntent(Context from, Intent intent, short key) {
        intent.putExtra("KEY", key);
        intent.setClass((Activity)from, OrderActivity.class);
        ((Activity)from).startActivity(intent);
    }

    @Override
    protected Fragment createFragment(short key) {
        Fragment fragment = null;
        // Keys 3, 7, 5 and 8 give the detail, list, pay and coupon fragments; any other key yields
        // null.
        switch (key) {
            case 3:
                fragment = new OrderDetailFragment();
                break;
            case 7:
                fragment = new OrderListFragment();
                break;
            case 5:
                fragment = new OrderPayFragment();
                break;
            case 8:
                fragment = new CouponListFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void update(short key, Object... args) {
        // Events other than 90 are ignored.
        switch (key) {
            case 90:
                ChatLauncher.open(this);
                break;
        }
    }
}
