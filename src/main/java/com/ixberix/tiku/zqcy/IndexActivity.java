/*
 * Hosts one sub-page fragment, chosen by a short KEY that launch puts in the intent and that
 * createFragment maps to a fragment. Fragment UI events come back through update, where event 90
 * opens the chat screen.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.index.fragment.CountDownFragment;
import com.belrefen.index.fragment.QrCodeFragment;
import com.belrefen.index.fragment.SysDetailFragment;
import com.belrefen.index.fragment.SysInfoFragment;
import com.belrefen.util.ui.listener.UIEventListener;
import com.xiaoneng.chat.ChatLauncher;

public class IndexActivity extends AbsFragmentActivity implements UIEventListener {

    /**
     * launch with sub-index
     */
    public static final void launch(Activity from, short KEY) {
        Intent i = new Intent();
        // Uses the same "KEY" extra name as TikuActivity.start.
        i.putExtra("KEY", KEY);
        i.setClass(from, IndexActivity.class);
        from.startActivity(i);
    }

    /**
     * create sub-fragment
     */
    @Override
    protected Fragment createFragment(short KEY) {
        // Only keys 1, 4, 5 and 6 produce a fragment; any other key returns null.
        switch (KEY) {
            case 1:
                return new SysInfoFragment();
            case 4:
                return new SysDetailFragment();
            case 5:
                return new CountDownFragment();
            case 6:
                return new QrCodeFragment();
        }
        return null;
    }

    @Override
    public void update(short what, Object... args) {
        if (what == 90) {
            ChatLauncher.open(this);
        }
    }

}
