package com.belrefen.course.model;

import com.belrefen.common.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * A course (chapter group) of a goods' catalogue, with its lessons; read from the catalogue JSON.
 */
public class CourseDetailCatalogBean implements BaseRecyclerAdapter.ExpandableNode<CourseDetailCatalogChildBean> {

    public int CourseId;
    public String CourseName;
    public List<CourseDetailCatalogChildBean> LiveList;

    @Override
    public int getChildCount() {
        return LiveList == null ? 0 : LiveList.size();
    }

    @Override
    public CourseDetailCatalogChildBean getChildAt(int pos) {
        return LiveList.get(pos);
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }
}
