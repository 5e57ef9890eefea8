/*
 * List item that shows one CourseInfo. onInit looks up the name, description and image views, and
 * onSetData fills them. The picture is loaded through Glide, with a default drawable shown while
 * it loads. onInit must run before data is set, since onSetData writes to the looked-up views.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

/**
 * 选科页面课程item
 */

public class ChooseCourseItemView extends AbsLinearLayout {
    private TextView nameView;//课程名
    private TextView descView;//课程描述
    private ImageView imageView;//课程样图

    public ChooseCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.tv_course_name);
        descView = (TextView) findViewById(R.id.tv_course_desc);
        imageView = (ImageView) findViewById(R.id.iv_course_image);

    }

    @Override
    protected void onSetData(Object o) {
        // Null or non-CourseInfo data is ignored, so the item keeps whatever it showed before.
        if (o==null){
            return;
        }
        if (o instanceof CourseInfo){
            CourseInfo courseInfo = (CourseInfo) o;
            Glide.with(getContext()).load(courseInfo.getPicUrl()).placeholder(R.drawable.gen_img_default_ke).into(imageView);
            nameView.setText(courseInfo.getCourseName());
            descView.setText(courseInfo.keDesc);

        }
    }

    @Override
    protected void onClose() {

    }
}
