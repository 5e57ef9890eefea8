/*
 * Hosts one goods fragment chosen by a short code and starts media playback for resources reported
 * through update. createFragment feeds each fragment data taken from the launching intent or from
 * the router. Playback runs at once on Wi-Fi or when off mobile data. On mobile data a confirm
 * dialog is shown, and its callback replays the captured request through openResource.
 */
package com.belrefen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.NetworkUtil;
import com.belrefen.course.R;
import com.belrefen.course.catalog.FreeCourseCatalogFragment;
import com.belrefen.goods.fragment.BoughtGoodsFragment;
import com.belrefen.goods.fragment.GoodsIntroduceFragment;
import com.belrefen.goods.fragment.SpecialColumnFragment;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.media.MediaPlayLauncher;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

@Route(path = "/course_main/")
public class GoodsActivity extends AbsFragmentActivity implements UIEventListener {
	/**
	 * Playback proceeds only when the callback's first value equals -1021. j and l are unused, and
	 * any other value drops the request.
	 */
	private void openResource(
			List list,
			ResourceWrapper wrapper,
			boolean flag,
			int i,
			int j,
			long l) {
		int k = -1021;
		if (i == k)
			MediaPlayLauncher.playResources(list, wrapper, this, flag);
	}

	@NonNull
	private GoodsIntroduceFragment attachFragment() {
		GoodsIntroduceFragment fragment0 = new GoodsIntroduceFragment();
		// If there is no bundle under goods, one holding only goods_id is built, and that id is 0
		// when the goods_id extra is absent too.
		Bundle bundle = getIntent().getBundleExtra("goods");
		if (bundle == null) {
			bundle = new Bundle();
			bundle.putLong("goods_id", getIntent().getLongExtra("goods_id", 0));
		}
		fragment0.setArguments(bundle);
		return fragment0;
	}

	@Override
	protected Fragment createFragment(short s) {
		Fragment fragment2;
		switch (s) {
			case 24: {
				fragment2 = attachFragment();
				return fragment2;
			}

			case 25: {
				FreeCourseCatalogFragment fragment3 = new FreeCourseCatalogFragment();
				Bundle bundle3 = getIntent().getExtras();
				// With no intent extras, the catalog fragment gets no arguments.
				if (bundle3 != null) {
					Goods goods = bundle3.getParcelable("goods");
					bundle3.putParcelable("goods", goods);
					fragment3.setArguments(bundle3);
				}
				fragment2 = fragment3;
				return fragment2;
			}

			case 36: {
				fragment2 = new BoughtGoodsFragment();
				return fragment2;
			}

			case 33: {
				fragment2 = new SpecialColumnFragment();
				return fragment2;
			}

			case 80: {
				Bundle bundle2 = getIntent().getBundleExtra("object");
				fragment2 = (Fragment) ARouter.getInstance()
						.build("/wechat_qr_code/fragment").navigation();
				fragment2.setArguments(bundle2);
				return fragment2;
			}

		}

		return null;
	}

	@Override
	public void update(short s, Object... arr) {
		short s0 = 17;
		// Code 17 needs at least three arguments: the resource list, the wrapper and a Boolean
		// flag. Other codes and shorter arrays do nothing.
		if (s == s0 && arr.length > 2) {
			List list = (List) arr[0];
			ResourceWrapper resourceWrapper = (ResourceWrapper) arr[1];
			boolean flag = (Boolean) arr[2];
			if (NetworkUtil.isWifi(this)
					|| !NetworkUtil.isMobileNetwork(this))
				MediaPlayLauncher.playResources(list, resourceWrapper, this, flag);
			else {
				CustDialogActivity.showConfirm(this, R.string.gen_hint_not_wifi, 0);
				final List pendingList = list;
				final ResourceWrapper pendingWrapper = resourceWrapper;
				final boolean mFlag = flag;
				CustDialogActivity.setDialogCallback((i, j, l) -> openResource(pendingList, pendingWrapper, mFlag, i, j, l));
			}
		}
	}

}
