package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.view.CatItemView;

import java.util.List;

/** Category rows; the row titled like the current category shows selected. */
public class CategoryAdapter extends BaseListAdapter<Category> {
    private final String selectedTitle;

    public CategoryAdapter(List<Category> list, String selectedTitle) {
        super(list, R.layout.tk_item_cat);
        this.selectedTitle = selectedTitle;
    }

    @Override
    protected void bindView(View view, int position) {
        ((CatItemView) view).setTitleTv(selectedTitle);
        super.bindView(view, position);
    }
}
