/*
 * Fragment base that wraps the subclass body in a shared title-bar layout. onCreateView inflates
 * the title layout and keeps its title bar for the setTitle and add* helpers. It inflates getBody
 * into the container view when that value is non-zero, then calls onRestart on every view
 * creation. The add* helpers delegate to TitleBarHelper with the activity set in onAttach.
 */
package com.belrefen.common.framework;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.util.StatusBarUtil;

public abstract class BaseFragment2 extends BaseFragment implements View.OnClickListener {

    protected RelativeLayout titleBar;
    protected TextView       mTitleText;
    /**
     * Hides the parent's root field, so BaseFragment.root is not set by this class.
     */
    protected View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.gen_fm_title, container, false);
        titleBar = (RelativeLayout) root.findViewById(R.id.titleLayout);
        StatusBarUtil.setTransparent(mActivity, true);
        int body = getBody();
        if (body != 0) {
            // attachToRoot is true, so the body becomes a child of the container and the returned
            // view is not needed.
            inflater.inflate(body, (ViewGroup) root.findViewById(R.id.container), true);
        }
        onRestart();
        return root;
    }

    public void onRestart(){}

    /**
     * Requires onCreateView to have run, since titleBar is only set there.
     */
    protected final void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    protected final void setTitle(String title) {
        mTitleText = (TextView) titleBar.findViewById(R.id.titleText);
        mTitleText.setText(title);
    }

    /**
     * @param resId drawable for the top right button
     */
    protected final View addRightImage(@DrawableRes int resId) {
        return addRightImage(getResources().getDrawable(resId));
    }

    protected final View addRightImage(Drawable drawable) {
        return TitleBarHelper.addRightButton(mActivity, titleBar, drawable);
    }

    protected final View addRightText(String text) {
        return TitleBarHelper.addRightText(mActivity, titleBar, text);
    }

    protected final View addRightText(int textId) {
        return addRightText(getString(textId));
    }

    /**
     * default back
     */
    protected final View addBackImage() {
        View view = addLeftImage(R.drawable.icon_back_black);
        // Clicks go to this fragment's onClick, which subclasses implement.
        view.setOnClickListener(this);
        return view;
    }

    protected final View addLeftImage(@DrawableRes int resId) {
        return addLeftImage(getResources().getDrawable(resId));
    }

    protected final View addLeftImage(Drawable drawable) {
        return TitleBarHelper.addLeftButton(mActivity, titleBar, drawable);
    }

    /**
     * Right text and right image share the gen_btn_topright id, so one call removes only the first
     * match.
     */
    protected final void removeRightView() {
        titleBar.removeView(titleBar.findViewById(R.id.gen_btn_topright));
    }

    @Override
    protected int getBody() {
        return 0;
    }

}
