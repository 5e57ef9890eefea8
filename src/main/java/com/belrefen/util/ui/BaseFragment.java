/*
 * Fragment base whose onResume can run a one-time reload. setPendingResume(true) arms a flag. The
 * next resume with an attached activity clears the flag and then either runs the app-wide pending
 * action from AppSettings or calls onResumeLoad. onResume is final, so subclasses hook in through
 * onResumeLoad, onLoadData, onRefresh and onClick, all empty by default.
 */
package com.belrefen.util.ui;

import android.view.View;

import com.belrefen.util.AppSettings;

/**
 * <p>
 * 基础 Fragment
 * </p>
 */

public abstract class BaseFragment extends com.belrefen.common.framework.BaseFragment implements View.OnClickListener {
    /**
     * fragment resume时是否加载数据标志
     */
    private boolean pendingResume;

    public void onResumeLoad(){}

    /**
     * 设置是否需要Fragment恢复时加载数据
     * @param loadData 是否加载
     */
    public final void setPendingResume(boolean loadData){
        pendingResume = loadData;
    }

    public void onLoadData(){}

    public void onRefresh(){}

    @Override
    public void onClick(View v){}

    @Override
    public final void onResume() {
        super.onResume();
        // With no activity attached, the flag stays armed for a later resume.
        if(this.mActivity == null) return;
        if(pendingResume){
            pendingResume = false;
            // A pending app action takes priority and skips onResumeLoad. The flag is already
            // cleared, so onResumeLoad will not run on the next resume either unless the flag is
            // armed again.
            if(AppSettings.getInstance().pendingAction){
                AppSettings.getInstance().runPendingAction(this.mActivity);
                return;
            }
            onResumeLoad();
        }
    }
}
