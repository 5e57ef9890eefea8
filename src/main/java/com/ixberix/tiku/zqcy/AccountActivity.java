/*
 * Account pages run as fragments inside one activity. createIntent and start pack a page id under
 * "KEY" plus a source-page flag, and createFragment maps that id to a login, binding, city,
 * profile, phone, statistics, VIP or payment fragment. The static sCurrentActivity points at an
 * instance only after it has created the VIP centre page, and that instance clears it when it is
 * destroyed.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.fragment.BindPhoneFragment;
import com.belrefen.account.fragment.BindQqFragment;
import com.belrefen.account.fragment.BindWechatFragment;
import com.belrefen.account.fragment.CityFragment;
import com.belrefen.account.fragment.LearnsStatisticsChartFragment;
import com.belrefen.account.fragment.LoginFragment;
import com.belrefen.account.fragment.ModifyPhoneFragment;
import com.belrefen.account.fragment.PayListFragment;
import com.belrefen.account.fragment.PersonalInfoFragment;
import com.belrefen.account.fragment.VipCenterFragment;
import com.belrefen.common.framework.AbsFragmentActivity;

@Route(path = "/account/account_activity")
public class AccountActivity extends AbsFragmentActivity {
    public static boolean sHasLaunched;

    /**
     * 创建一个{@link Intent} 对象用于启动此activity
     *
     * @param context 上下文
     * @param frmWhat 要显示的页面ID
     * @param type    来源页面标识
     */
    public static final Intent createIntent(Context context, short frmWhat, short type) {
        // The page id goes under "KEY", the same extra CommonActivity and CourseActivity set for
        // their pages; the caller's type goes under "from_which_page".
        Intent intent = new Intent();
        intent.putExtra("KEY", frmWhat);
        intent.putExtra("from_which_page", type);
        intent.setClass(context, AccountActivity.class);
        return intent;
    }

    public static final void start(Context context, short frmWhat) {
        // Passes 0 as the source flag, so callers that name no source page still send a value.
        context.startActivity(createIntent(context, frmWhat, (short) 0));
    }

    private static Activity sCurrentActivity;

    @Override
    protected Fragment createFragment(short fgToShow) {
        switch (fgToShow) {
            case 1:
                return new LoginFragment();
            case 13:
                return new CityFragment();
            case 14:
                return new BindPhoneFragment();
            case 12:
                return new BindQqFragment();
            case 16:
                return new PersonalInfoFragment();
            case 15:
                return new ModifyPhoneFragment();
            case 22:
                return new LearnsStatisticsChartFragment();
            case 20:
                // Only page 20 records the instance; every other page leaves sCurrentActivity
                // unchanged.
                sCurrentActivity = this;
                return new VipCenterFragment();
            case 19:
                return new PayListFragment();
            case 23:
                return new BindWechatFragment();
        }
        // Any id not listed, including 0, yields null.
        return null;
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps the reference of a newer VIP-centre instance when an older
        // instance is destroyed after it.
        if (sCurrentActivity == this) {
            sCurrentActivity = null;
        }
        super.onDestroy();
    }
}
