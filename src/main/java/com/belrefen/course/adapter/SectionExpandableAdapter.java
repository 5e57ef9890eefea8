/*
 * Adapts a list of Section objects to an ExpandableListView. Each section is a group drawn by
 * CourseSectionItemView, and its ClassHour list supplies children drawn by
 * CourseCatalogThreeChildView. The page status and UI listener set on the adapter are pushed into
 * every child view as it is bound, so changes show on the next redraw. A null section list, or a
 * null ClassHour list, counts as having no children.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.course.view.CourseCatalogThreeChildView;
import com.belrefen.course.view.CourseSectionItemView;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * 分节列表
 */
public class SectionExpandableAdapter extends BaseExpandableListAdapter {
    private List<Section> sections;
    private UIEventListener uiEventListener;
    private int pageStatus = 0;
    private LayoutInflater inflater;

    /**
     * With a null context no inflater is created here; getGroupView creates one from its parent on
     * first use.
     */
    public SectionExpandableAdapter(Context context, List<Section> sections) {
        this.sections = sections;
        if (context == null) {
            return;
        }
        inflater = LayoutInflater.from(context);
    }

    public void setPageStatus(int pageStatus) {
        // Read only when child views are bound, so a change appears after the list redraws.
        this.pageStatus = pageStatus;
    }

    public void setUIEventListener(UIEventListener uiEventListener) {
        this.uiEventListener = uiEventListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (sections == null) {
            return 0;
        }
        List<ClassHour> children = sections.get(groupPosition).getChList();
        if (children == null) {
            return null;
        }
        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A recycled child view is reused as is. The cast requires the child layout's root to be a
        // CourseCatalogThreeChildView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ke_item_course_catalog_three_child, parent, false);
        }
        CourseCatalogThreeChildView child = (CourseCatalogThreeChildView) convertView;
        child.setUIEventListener(uiEventListener);
        child.setPageStatus(pageStatus);
        // isLastChild lets the view change its connecting line for the last lesson of a section.
        child.setLineStatus(isLastChild);
        child.setData((ClassHour) getChild(groupPosition, childPosition), childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (sections == null) {
            return 0;
        }
        List<ClassHour> children = sections.get(groupPosition).getChList();
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sections == null ? null : sections.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ke_item_section, parent, false);
        }
        CourseSectionItemView item = (CourseSectionItemView) convertView;
        item.setData(sections.get(groupPosition), groupPosition);
        // Passes the expanded flag so the group view can draw its indicator in the matching state.
        item.setIndicatorStatus(isExpanded);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every lesson row accepts taps.
        return true;
    }

}
