/*
 * Base activity that starts analytics and push only after privacy-policy consent has been stored.
 * It passes back presses and teardown to an optional page controller. Subclasses set
 * fragmentController and fragmentCode. onBackPressed asks the controller first, and onStop
 * releases the controller once the activity is finishing.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import com.belrefen.util.misc.PreferenceUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/** Fragment控制 */
	protected PageController fragmentController;

	/** Fragment的Code */
	protected short fragmentCode;

	/**
	 * Called from onCreate only after consent; ARouter field injection runs before push startup.
	 */
	public void initSdks () {
		ARouter.getInstance().inject(this);

		// Push starts only while the "open_push" setting is on, which defaults to true.
		if (PreferenceUtils.getBoolean(this, "open_push", true)){
			PushAgent.getInstance(this).onAppStart(); //启动注册推送
		}

	}

	/**
	 * 回收资源
	 */
	protected void onRelease() {

	}

	/**
	 * 获取statusBar高度
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
		// found, and 0 is returned.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Without a controller the default back handling runs; a controller whose canBack returns
		// false consumes the press.
		if (fragmentController == null || fragmentController.canBack()) {
			super.onBackPressed();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// PRIVACY_POLICY_AGREE defaults to false, so the SDKs stay uninitialized until consent is
		// saved; onPause and onResume apply the same check to analytics.
		if (PreferenceUtils.getBoolean(this, "PRIVACY_POLICY_AGREE", false)){
			initSdks();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onRelease();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (PreferenceUtils.getBoolean(this, "PRIVACY_POLICY_AGREE", false)){
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (PreferenceUtils.getBoolean(this, "PRIVACY_POLICY_AGREE", false)){
			MobclickAgent.onResume(this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// This runs only when finishing, so a stop caused by going to the background keeps the
		// controller; onClose runs before the listener is detached.
		if (isFinishing() && fragmentController != null) {
			fragmentController.onClose();
			fragmentController.setUIListener(null);
			fragmentController = null;
		}
	}
}
