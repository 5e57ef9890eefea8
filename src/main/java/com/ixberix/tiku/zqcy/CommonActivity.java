/*
 * Hosts the questionnaire index page as a fragment, opened through startWithIntent with a page id.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.fragment.QuestionnaireIndexFragment;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.util.ui.listener.UIEventListener;

public class CommonActivity extends AbsFragmentActivity implements UIEventListener {

    /**
     * 通过指定的意图启动该页面
     *
     * @param act    启动该页面的activity
     * @param vToGo  页面标识值
     * @param intent 意图
     */
    public static final void startWithIntent(Activity act, short vToGo, Intent intent) {

        // The caller's intent is changed in place: its "KEY" extra and target class are set, so
        // any extras it already holds are kept.
        intent.putExtra("KEY", vToGo);
        intent.setClass(act, CommonActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected Fragment createFragment(short frmWhat) {
        // Only id 1 maps to a page; any other id gives null.
        switch (frmWhat) {
            case 1:
                return new QuestionnaireIndexFragment();

        }
        return null;
    }

    @Override
    public void update(short vwhat, Object... obj) {

    }
}
