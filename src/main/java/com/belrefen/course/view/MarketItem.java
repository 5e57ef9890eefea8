/*
 * Course market item that shows a CourseInfo's name, student count, price and picture. onInit
 * caches the views into an array whose order follows viewIds, and onSetData fills them by index.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.pay.R;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class MarketItem extends AbsRelativeLayout {

    public MarketItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 课程item ids
     */
    private final static int[] viewIds = new int[]{com.belrefen.pay.R.id.tv_title, com.ixberix.tiku.zqcy.R.id.tv_info,
            com.belrefen.course.R.id.tv_price, com.ixberix.tiku.zqcy.R.id.img_course};
    /**
     * 课程item views
     */
    private View[] views;

    /**
     * 动态设置价格
     */
    private final void setPriceText(TextView tv, double price) {
        // A price of exactly 0 shows the free label. Otherwise the double is appended to the
        // currency sign, so 12.5 shows "￥12.5" and 30 shows "￥30.0".
        if (price == 0) {
            tv.setText(getContext().getString(com.ixberix.tiku.zqcy.R.string.ke_free));
        } else {
            tv.setText("￥" + price);
        }
    }


    /**
     * 构建View 的实例
     */
    @Override
    protected final void onInit() {
        // Indices 0 to 3 match viewIds: title, info, price, image. onSetData relies on this order.
        views = new View[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            views[i] = findViewById(viewIds[i]);
        }
    }

    @Override
    protected void onClose() {
    }

    /**
     * 设置UI 的数据　
     */
    @Override
    protected final void onSetData(Object obj) {
        // obj must be a non-null CourseInfo, because it is cast without a check.
        TextView tv = (TextView) views[2];
        ImageView imgView = (ImageView) views[3];
        CourseInfo course = (CourseInfo) obj;
        ((TextView) views[0]).setText(course.getCourseName());

        tv = (TextView) views[1];
        // The student count is followed directly by a unit string, so a count of 120 is shown as
        // 120 with that string appended.
        tv.setText(course.getStudentsNum() + mContext.getString(com.ixberix.tiku.zqcy.R.string.ke_person_num));
        tv.setVisibility(View.VISIBLE);

        setPriceText((TextView) views[2], course.getAppPrice().doubleValue());
        Glide.with(mContext).load(course.getPicUrl()).placeholder(com.ixberix.tiku.zqcy.R.drawable.ke_img_default).into(imgView);

    }


}
