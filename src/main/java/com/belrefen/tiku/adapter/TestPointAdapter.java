/*
 * Binds each TestPoint to a row with an outlined, rounded label numbered from 1, so position 0
 * shows "考点1", and the point's name.
 */
package com.belrefen.tiku.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.TestPoint;

import java.util.List;

/**
 * @title 考点适配器
 */
public class TestPointAdapter extends AbsListAdapter<TestPoint> {

	public TestPointAdapter(List<TestPoint> list) {
		super(list);
	}

	@Override
	protected int getLayoutId(int pos) {
		return R.layout.tk_item_testing_detail_listview;
	}

	@Override
	protected void bindView(View v, int pos) {
		TextView t1 = (TextView) v.findViewById(R.id.testting_detail_item_lv_num);
		TextView t2 = (TextView) v.findViewById(R.id.testting_detail_item_lv_title);

		/* 背景 */
		GradientDrawable grd = new GradientDrawable();
		grd.setCornerRadius(15 * DisplayUtil.density);
		grd.setStroke(2, v.getResources().getColor(R.color.app_main_color));
		t1.setBackgroundDrawable(grd);
		t1.setPadding(30, 3, 30, 6);
		t1.setText("考点" + (pos + 1));
		t2.setText(dataList.get((pos)).getName());
	}
}
