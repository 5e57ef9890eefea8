/*
 * Title-bar activity base that fixes the outer layout to a shared title layout. It inflates the
 * subclass content from getContentLayoutId into its container before calling initContent. Helpers
 * add left icons, right text and a back button to the bar through TitleBarHelper.
 */
package com.belrefen.base;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.R;
import com.belrefen.common.framework.TitleBarHelper;

/**
 * Description: 所有带标题栏的基类
 */
public abstract class BaseTitleBarActivity extends BaseActivity {

	protected abstract int getContentLayoutId();

	protected abstract void initContent();

	protected RelativeLayout titleBar;
	protected TextView titleText;

	@Override
	protected final int getLayoutId() {
		return R.layout.gen_activity_title;
	}

	private void onBackClicked(View v) {
		// The back button finishes the activity only when canGoBack allows it.
		if (canGoBack())
			finish();
	}

	protected final View createIconView(Drawable drawable) {
		return TitleBarHelper.addLeftButton(this, titleBar, drawable);
	}

	protected final View createIconViewById(@DrawableRes int drawable) {
		return createIconView(getResources().getDrawable(drawable));
	}

	protected final View createTextView(String text) {
		return TitleBarHelper.addRightText(this, titleBar, text);
	}

	@Override
	protected void injectViews() {
		ARouter.getInstance().inject(this);
	}

	protected final void setTitle(final String title) {
		// The title view is looked up once and cached; titleBar must already have been set by
		// initViews.
		if (titleText == null) {
			titleText = (TextView) titleBar.findViewById(R.id.titleText);
		}
		titleText.setText(title);
	}

	@Override
	protected final void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.titleLayout);
		// A content id of 0 skips inflation and binding, leaving the container empty.
		if (getContentLayoutId() != 0) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			ViewGroup contentView = (ViewGroup) findViewById(R.id.container);
			View rootView = layoutInflater.inflate(
					getContentLayoutId(), contentView, true);

			ButterKnife.bind(this, rootView);
		}

		initContent();
	}

	protected final View createBackButton() {
		View back = createIconViewById(R.drawable.icon_back_black);
		back.setOnClickListener(v -> onBackClicked(v));
		return back;
	}
}
