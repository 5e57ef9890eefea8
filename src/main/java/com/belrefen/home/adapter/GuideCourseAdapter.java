package com.belrefen.home.adapter;

import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.course.adapter.CourseDownloadCache;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.goods.model.Goods;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.util.ui.view.RoundRectImageView;
import com.ixberix.tiku.zqcy.R;

import java.util.List;

/**
 * Binds guide course cards. Each cover is sized to half the screen width less margins, loaded with
 * Glide and made clickable, and the course name fills the title. A click reports the event, stores
 * a CourseInfo in CourseDownloadCache, and routes to the course main page with a Goods built from
 * the item.
 */
public class GuideCourseAdapter extends RecyclerBaseAdapter<HomePageBean.GuideCourseBean> {

    /**
     * Cover width in pixels. It is -1 until the first bind computes it, then reused for every card
     * of this adapter.
     */
    private int coverWidth = -1;

    public GuideCourseAdapter(UIEventListener listener, List<HomePageBean.GuideCourseBean> data, int itemLayoutId) {
        super(listener, data, itemLayoutId);
    }

    @Override
    protected void onBind(ViewHolder holder, int position, List<HomePageBean.GuideCourseBean> data) {
        if (data == null) {
            return;
        }
        // Out-of-range positions and null entries are skipped, leaving the view as it was.
        if (data.size() > position) {
            final HomePageBean.GuideCourseBean entity = data.get(position);
            if (entity == null) {
                return;
            }

            RoundRectImageView iv_cover = (RoundRectImageView) holder.getView(R.id.ke_iv_cover);
            iv_cover.setCornerRadius(5);
            if (coverWidth < 1) {
                Point p = CommonUtils.getScreenSize(iv_cover.getContext());
                // Two covers per row share the screen width minus 45dp. At 1080px wide and density
                // 3 this gives (1080 - 135) / 2 = 472px.
                coverWidth = (int) ((p.x - 45 * DisplayUtil.density) / 2);
            }
            LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) iv_cover.getLayoutParams();
            llparams.width = coverWidth;
            // Keeps a 165:90 aspect ratio with integer division, so a 472px width gives 472 * 90 /
            // 165 = 257px.
            llparams.height = llparams.width * 90 / 165;

            Glide.
                    with(iv_cover.getContext()).
                    load(entity.cover).
                    placeholder(R.drawable.ke_img_default).
                    into(iv_cover);
            iv_cover.setOnClickListener(v -> onCourseClick(entity, v));
            TextView tv_title = (TextView) holder.getView(R.id.ke_tv_title);
            tv_title.setText(entity.course_name);
        }
    }

    private void onCourseClick(HomePageBean.GuideCourseBean item, View v) {
        EventReporter.reportClick(mContext, "home_free_class", item.course_name);
        CourseInfo info = new CourseInfo();
        info.setId(Long.valueOf(item.course_id));
        info.setSubjectId(item.subject_id);
        CourseDownloadCache.getInstance().setCourseInfo(info);
        Goods goods = new Goods();
        // parseLong throws NumberFormatException if goods_id is null or not numeric, which stops
        // the navigation.
        goods.setId(Long.parseLong(item.goods_id));
        goods.setTitle(item.goods_name);
        ARouter.getInstance().build("/course_main/")
                .withShort("KEY", (short) 25)
                .withParcelable("goods", goods)
                .navigation();
    }


}
