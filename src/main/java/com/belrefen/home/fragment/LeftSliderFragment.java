package com.belrefen.home.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.util.cache.HomeSubjectCache;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.zqcy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧边栏: 考试(科目)选择
 */
public class LeftSliderFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView subjectList;

    @Override
    protected int getBody() {
        return R.layout.home_fm_slider_left;
    }

    @Override
    public void onInit() {
        subjectList = (ListView) root.findViewById(R.id.home_lv_subjects);
        subjectList.setOnItemClickListener(this);
        refreshSubjects();
    }

    /**
     * Shows the subjects last loaded from the server, else the cached or bundled ones.
     */
    public void refreshSubjects() {
        if (subjectList == null) {
            return;
        }
        List<Subject> subjects = DisplayUtil.subjects;
        if (subjects == null) {
            subjects = HomeSubjectCache.readSubjects(mActivity);
        }
        subjectList.setAdapter(new BaseListAdapter<>(subjects == null ? new ArrayList<Subject>() : subjects,
                R.layout.home_item_slider_left));
    }

    /**
     * The chosen subject becomes the user's; the pane closes and the home tab reloads.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Subject subject = (Subject) parent.getItemAtPosition(position);
        User.me().setSubjectId(subject.getId() + "");
        User.me().setSubjectName(subject.getName());
        User.me().save(mActivity);
        refreshSubjects();
        sendUIEvent((short) 255);
        sendUIEvent((short) 4081);
    }
}
