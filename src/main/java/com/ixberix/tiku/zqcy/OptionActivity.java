/*
 * Hosts one option-module fragment chosen by a short KEY extra. The static helpers build an intent
 * that carries KEY and targets this class, and createFragment maps the key to a fragment. The
 * invite screens also read an inviteUrl string extra from the same intent.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.option.calendar.InviteFriendsDialog;
import com.belrefen.option.calendar.InviteFriendsFragment;
import com.belrefen.option.calendar.InviteRuleFragment;
import com.belrefen.option.calendar.SignCalendarFragment;
import com.belrefen.option.calendar.SignInDetailsFragment;

@Route(path = "/option/index")
public class OptionActivity extends AbsFragmentActivity {

    /**
     * Uses a fresh intent, so no inviteUrl reaches the invite fragments this way.
     */
    public final static void start(Activity from, short key) {
        from.startActivity(createIntent(from, key));
    }

    /**
     * Reuses the caller's intent so extras it already holds, such as inviteUrl, travel with KEY;
     * only its target class is replaced.
     */
    public final static void startWithIntent(Activity from, short key, Intent intent) {
        intent.putExtra("KEY", key);
        intent.setClass(from, OptionActivity.class);
        from.startActivity(intent);
    }

    public final static Intent createIntent(Activity from, short key) {
        Intent intent = new Intent();
        intent.putExtra("KEY", key);
        intent.setClass(from, OptionActivity.class);
        return intent;
    }

    @Override
    protected Fragment createFragment(short key) {
        Fragment fragment = null;
        // Keys 580 and 579 receive inviteUrl differently: 580 through a setter, 579 as a fragment
        // argument. Any key not listed returns null.
        switch (key) {
            case 580:
                fragment = new InviteFriendsFragment();
                ((InviteFriendsFragment) fragment).setInviteUrl(getIntent().getStringExtra("inviteUrl"));
                break;
            case 578:
                fragment = new InviteFriendsDialog();
                break;
            case 579:
                Intent intent = getIntent();
                fragment = new InviteRuleFragment();
                Bundle bundle = new Bundle();
                bundle.putString("inviteUrl", intent.getStringExtra("inviteUrl"));
                fragment.setArguments(bundle);
                break;
            case 35:
                fragment = new SignCalendarFragment();
                break;
            case 581:
                fragment = new SignInDetailsFragment();
                break;
        }

        return fragment;
    }

}
