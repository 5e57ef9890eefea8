/*
 * Builds a title bar fragment. It makes the status bar translucent and shows the title passed in
 * the "title" argument. Taps on the back and share views become event codes sent to mUIListener.
 */
package com.belrefen.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.course.R;

public class StudyTitleFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getBody() {
        return R.layout.course_fm_study_title;
    }

    @Override
    public void onInit() {
        StatusBarUtil.setTranslucent(mActivity, true);

        TextView title = (TextView) root.findViewById(R.id.tv_title);
        ImageView backView = (ImageView) root.findViewById(R.id.back_iv);
        backView.setOnClickListener(this);
        View mShareView = root.findViewById(R.id.fl_share);
        mShareView.setVisibility(View.VISIBLE);
        mShareView.setOnClickListener(this);

        // With no arguments, or no "title" key, the layout's own title text stays as it is.
        String t = null;
        if (getArguments() != null)
            t = getArguments().getString("title");
        if (t != null) title.setText(t);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back sends 240 and share sends 241. A click from any other view returns before
        // mUIListener is called.
        short eventId;
        if (id == R.id.back_iv) {
            eventId = 240;
        } else if (id == R.id.fl_share) {
            eventId = 241;
        } else {
            return;
        }
        mUIListener.update(eventId);
    }
}
