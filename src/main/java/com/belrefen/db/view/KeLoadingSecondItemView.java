/*
 * Reuses the group row and then styles it by hierarchy: level 1 gets the bold collapse icon and a
 * bold title, and level 2 gets the plain icon and normal type. Other levels keep whatever styling
 * the view last had.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;

public class KeLoadingSecondItemView extends KeLoadingItemView {

    private TextView     tvTitle;
    private ImageView    ivIndicator;

    public KeLoadingSecondItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        // The base lookups and title click handler come first; the same ids are looked up again
        // because the base fields are private.
        super.onInit();
        ivIndicator = ((ImageView) findViewById(R.id.ke_iv_indicator));
        tvTitle = (TextView) findViewById(R.id.ke_tv_name);
    }

    @Override
    protected void onSetData(Object data) {
        super.onSetData(data);
        if (!(data instanceof DownloadItem)) return;
        DownloadItem dD = (DownloadItem) data;
        if (dD.hierarchy == 1) { //一级分类
            ivIndicator.setImageResource(R.drawable.ke_ic_collapse_bold);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (dD.hierarchy == 2) { //二级分类
            ivIndicator.setImageResource(R.drawable.ke_ic_collapse);
            tvTitle.setTypeface(Typeface.DEFAULT);
        }
    }

}
