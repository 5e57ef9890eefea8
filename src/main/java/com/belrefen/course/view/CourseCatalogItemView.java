/*
 * Builds a three-level catalog. This view shows a Series name and nests one CourseCatalogItemView
 * per Section under it. Under each section it nests one CourseCatalogThreeChildView per ClassHour,
 * with thin dividers between them. Expansion is driven by the isOpen flags on the model objects,
 * kept as tags on the name views. A click flips the flag and sends event 250 to the listener; the
 * view changes no visibility itself, so the new state shows only after the data is set again.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.DisplayUtil;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

public class CourseCatalogItemView extends AbsLinearLayout implements View.OnClickListener {
    private TextView nameView;
    private LinearLayout childContainer;
    private List<Section> sectionList;

    public CourseCatalogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.ke_tv_name);
        nameView.setOnClickListener(this);
        childContainer = (LinearLayout) findViewById(R.id.ke_second_group);

    }

    @Override
    protected void onSetData(Object data) {
        // Anything other than a Series leaves the view unchanged.
        if (data == null) {
            return;
        }
        if (!(data instanceof Series)) {
            return;
        }
        Series series = (Series) data;
        nameView.setText(series.getName());
        nameView.setTag(series);

        sectionList = series.getSectionList();
        // Old children are removed only when there are sections to add. An empty or null list just
        // hides the container and leaves earlier children inside it.
        if (null != sectionList && sectionList.size() > 0) {
            childContainer.removeAllViews();
            if (series.isOpen) {
                childContainer.setVisibility(View.VISIBLE);
            } else {
                childContainer.setVisibility(View.GONE);
            }
            addSectionView(sectionList);
        } else {
            childContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ke_tv_name) {
            Object tag = v.getTag();
            if (null == tag) {
                return;
            }
            // One handler serves both levels, because nested section views reuse this class and
            // tag their name view with the Section instead of a Series.
            if (tag instanceof Series) {
                ((Series) tag).isOpen = !((Series) tag).isOpen;
                if (null == mUIEventListener) {
                    return;
                }
                mUIEventListener.update((short) 250);
            } else if (tag instanceof Section) {
                ((Section) tag).isOpen = !((Section) tag).isOpen;
                if (null == mUIEventListener) {
                    return;
                }
                mUIEventListener.update((short) 250);
            }

        }
    }

    @Override
    protected void onClose() {

    }

    //设置二层，课时名称
    private void addSectionView(List<Section> sectionList) {
        for (int i = 0; i < sectionList.size(); i++) {
            final Section section = sectionList.get(i);
            // Inflated without a parent, then onInit is called directly so nameView and
            // childContainer are looked up before use. Each nested view gets this view's listener,
            // so its clicks reach the same receiver.
            CourseCatalogItemView courseCatalogItemView = (CourseCatalogItemView) LayoutInflater.from(mContext).inflate(R.layout.ke_item_one_catalog, null);
            courseCatalogItemView.setUIEventListener(mUIEventListener);
            courseCatalogItemView.onInit();
            courseCatalogItemView.nameView.setText(section.getName());
            courseCatalogItemView.nameView.setBackgroundColor(0xfff2f2f2);
            courseCatalogItemView.nameView.setTag(section);

            List<ClassHour> chList = section.getChList();
            if (chList != null && chList.size() > 0) {
                courseCatalogItemView.childContainer.removeAllViews();
                if (section.isOpen) {
                    courseCatalogItemView.childContainer.setVisibility(View.VISIBLE);
                } else {
                    courseCatalogItemView.childContainer.setVisibility(View.GONE);
                }
                addClassHourView(chList, courseCatalogItemView.childContainer);
            } else {
                courseCatalogItemView.childContainer.setVisibility(View.GONE);
            }
            childContainer.addView(courseCatalogItemView);
        }
    }

    //设置三层，课时下的名称
    private void addClassHourView(List<ClassHour> chList, LinearLayout container) {
        // A divider follows every hour but the last, so 4 hours give 3 dividers. Each divider is
        // full width (-1), 1 px high and indented 32 dp, which is 96 px at density 3.
        for (int i = 0; i < chList.size(); i++) {
            final ClassHour classHour = chList.get(i);
            CourseCatalogThreeChildView courseCatalogThreeChildView = (CourseCatalogThreeChildView) LayoutInflater.from(mContext).inflate(R.layout.ke_item_course_catalog_three_child, null);
            courseCatalogThreeChildView.setUIEventListener(mUIEventListener);
            courseCatalogThreeChildView.onInit();
            // The position i is passed along with the hour.
            courseCatalogThreeChildView.setData(classHour, i);
            container.addView(courseCatalogThreeChildView);
            //如果是最后一个item，不要显示底部线
            if (i < chList.size() - 1) {
                View view = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        -1, 1);
                params.leftMargin = (int) (32 * DisplayUtil.density);
                view.setBackgroundColor(Color.parseColor("#F6F6F6"));
                view.setLayoutParams(params);
                container.addView(view);
            }
        }
    }
}
