/*
 * Shows a downloaded course as a tile with its title and a cover image that Glide loads from the
 * item's image URL, shows a placeholder until it arrives, and blurs. Tapping the image reports
 * event code 4081 with the bound item to mUIEventListener.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.BlurTransformation;
import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class KeYetDownItemView extends AbsLinearLayout implements View.OnClickListener {

    private ImageView ivSb;
    private TextView mTvCourseName;
    private DownloadItem item;

    public KeYetDownItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onInit() {
        ivSb = (ImageView) findViewById(R.id.ke_iv_subject);
        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        ivSb.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {
        if (!(data instanceof DownloadItem)) return;
        item = (DownloadItem) data;
        mTvCourseName.setText(item.getmTitle());

        // Glide loads asynchronously, and the placeholder stays until the blurred image is ready.
        Glide.with(getContext()).load(item.getImgUrl())
            .placeholder(R.drawable.ke_img_default)
            .transform(new BlurTransformation(getContext(), 8))
            .into(ivSb);

    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        // Nothing is sent when no listener is set; before any bind, item is still null and is
        // passed as such.
        if (mUIEventListener != null) {
            mUIEventListener.update((short) 4081, item);
        }
    }

}
