/*
 * Hosts many pop-up style screens in one activity, picking the fragment to show from a short type
 * code. Callers use startDialog, which stores the code under the "KEY" extra, copies any extra
 * bundle into the same intent and starts the activity with no transition. createFragment turns a
 * flag into a new fragment, and finish also skips the exit animation. As a UIEventListener it
 * reacts to one event by opening TikuActivity.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.fragment.LoginFragment;
import com.belrefen.account.fragment.RegisterFragment;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.home.fragment.HomeAdFragment;
import com.belrefen.home.fragment.ScreenShotFragment;
import com.belrefen.home.fragment.ToScoreFragment;
import com.belrefen.home.fragment.VersionUpdateFragment;
import com.belrefen.index.fragment.FloatAdFragment;
import com.belrefen.index.fragment.SubjectSelectFragment;
import com.belrefen.option.calendar.CalendarActivityDialog;
import com.belrefen.option.calendar.EmblemIntroDialog;
import com.belrefen.tiku.practice.ExerciseFragment;
import com.belrefen.tiku.practice.QuestionFloatFragment;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.zhibo.fragment.LiveFragment;

@Route(path = "/dialog/")
public class CustomDialogActivity extends AbsFragmentActivity implements UIEventListener {

    public static final void startDialog(Activity activity, short dialogType) {
        startDialog(activity, dialogType, null);
    }

    /**
     * Entries from bundle are merged into the top-level extras after "KEY" is set, so a bundle
     * holding its own "KEY" entry would replace dialogType.
     */
    public static final void startDialog(Activity activity, short dialogType, Bundle bundle) {
        Intent intent = new Intent(activity, CustomDialogActivity.class);
        intent.putExtra("KEY", dialogType);
        if (bundle != null)
            intent.putExtras(bundle);
        activity.startActivity(intent);
        // Zero for both animation resources turns off the opening animation, matching what finish
        // does on close.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Returns a new fragment on each call, or null for any flag not listed. Codes 8 and 108 both
     * give ExerciseFragment, and codes 2 and 18 both give HomeAdFragment.
     */
    @Override
    protected Fragment createFragment(short flag) {
        Fragment ft = null;
        // Only the subject-select (1) and screenshot (40) fragments receive these full intent
        // extras, which include the "KEY" entry itself.
        Bundle bundle = getIntent().getExtras();

        switch (flag) {
            case 1:
                ft = new SubjectSelectFragment();
                ft.setArguments(bundle);
                break;
            case 2:
                ft = new HomeAdFragment();
                break;
            case 40:
                ft = new ScreenShotFragment();
                ft.setArguments(bundle);
                break;
            case 8:
                ft = new ExerciseFragment();
                break;
            case 32:
                ft = new QuestionFloatFragment();
                break;
            case 33:
                ft = new RegisterFragment();
                break;
            case 34:
                ft = new LoginFragment();
                break;
            case 108:
                ft = new ExerciseFragment();
                break;
            case 39:
                ft = new VersionUpdateFragment();
                break;
            case 35:
                ft = new EmblemIntroDialog();
                break;
            case 36:
                ft = new CalendarActivityDialog();
                break;
            case 20:
                ft = new LiveFragment();
                break;
            case 37:
                ft = new ToScoreFragment();
                break;
            case 80:
                // Code 80 takes its arguments from a nested bundle stored under "object" rather
                // than from the whole extras. It looks the fragment up through ARouter by path,
                // and the cast expects that route to resolve to a support Fragment.
                Bundle qrCodeBundle = getIntent().getBundleExtra("object");
                ft = (Fragment) ARouter.getInstance().build("/wechat_qr_code/fragment").navigation();
                ft.setArguments(qrCodeBundle);
                break;
            case 18:
                ft = new HomeAdFragment();
                break;
            case 4:
                ft = new FloatAdFragment();
                break;

            default:
                break;
        }
        return ft;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing transition is suppressed as well.
        overridePendingTransition(0, 0);
    }

    @Override
    public void update(short why, Object... args) {
        // Event 130 opens TikuActivity with code 103; every other event is ignored.
        switch (why) {
            case 130:
                TikuActivity.start(this, (short) 103);
                break;
        }
    }
}
