package com.belrefen.home.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.integral.a.balance.BalancePresenter;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.zqcy.AccountActivity;
import com.ixberix.tiku.zqcy.CourseActivity;
import com.ixberix.tiku.zqcy.OptionActivity;
import com.ixberix.tiku.zqcy.OrderActivity;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.SettingsActivity;

/**
 * 我的: the user, and the ways to the personal screens.
 */
public class MineFragment extends BaseFragment {

    private static final int[] ROWS = {R.id.mine_ll_user, R.id.mine_tv_orders, R.id.mine_tv_coupons,
            R.id.mine_tv_download, R.id.mine_tv_sign, R.id.mine_tv_invite, R.id.mine_tv_message,
            R.id.mine_tv_setting};

    private final BalancePresenter balance = new BalancePresenter();

    @Override
    protected int getBody() {
        return R.layout.home_fm_mine;
    }

    @Override
    public void onInit() {
        for (int id : ROWS) {
            root.findViewById(id).setOnClickListener(this);
        }
        onResumeLoad();
    }

    @Override
    public void onResumeLoad() {
        ((TextView) root.findViewById(R.id.mine_tv_name)).setText(User.me().getNickname());
        showPoints();
        // The balance on the server, loaded as the points screens load it.
        balance.load(this::showPoints);
    }

    private void showPoints() {
        ((TextView) root.findViewById(R.id.mine_tv_points)).setText(root.getContext().getString(R.string.home_mine_points, User.me().bonusPointsNum));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_ll_user:
                AccountActivity.start(mActivity, (short) 16);
                break;
            case R.id.mine_tv_orders:
                OrderActivity.start(mActivity, (short) 7);
                break;
            case R.id.mine_tv_coupons:
                OrderActivity.start(mActivity, (short) 8);
                break;
            case R.id.mine_tv_download:
                CourseActivity.start(mActivity, (short) 19);
                break;
            case R.id.mine_tv_sign:
                OptionActivity.start(mActivity, (short) 35);
                break;
            case R.id.mine_tv_invite:
                OptionActivity.start(mActivity, (short) 578);
                break;
            case R.id.mine_tv_message:
                ARouterHelper.navigate("/mine/system_message");
                break;
            case R.id.mine_tv_setting:
                SettingsActivity.start(mActivity, (short) 1);
                break;
            default:
                break;
        }
    }
}
