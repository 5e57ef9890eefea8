package com.belrefen.index.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.belrefen.home.fragment.LeftSliderFragment;

/**
 * The subject list as a dialog: picking a subject makes it the user's and closes the dialog.
 */
public class SubjectSelectFragment extends LeftSliderFragment {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        finish();
    }
}
