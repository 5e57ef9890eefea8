/*
 * Hosts a settings-module fragment selected by the short KEY extra that start puts on an explicit
 * intent: key 1 gives SettingFragment, key 2 FeedbackFragment, and any other key null.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.setting.fragment.FeedbackFragment;
import com.belrefen.setting.fragment.SettingFragment;

public class SettingsActivity extends AbsFragmentActivity {

    /**
     * Takes no caller intent, so KEY is the only extra passed.
     */
    public static void start(Activity from, short key) {
        Intent intent = new Intent(from, SettingsActivity.class);
        intent.putExtra("KEY", key);
        from.startActivity(intent);
    }

    @Override
    protected Fragment createFragment(short key) {
        Fragment fragment = null;
        switch (key) {
            case 1:
                fragment = new SettingFragment();
                break;
            case 2:
                fragment = new FeedbackFragment();
                break;
        }
        return fragment;
    }
}
