package com.belrefen.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.view.ChapterItemView;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/** Chapters as groups and their sections as children, each drawn by a ChapterItemView. */
public class ChapterAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final List<Chapter> chapters;
    private UIEventListener listener;

    public ChapterAdapter(Context context, List<Chapter> chapters) {
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    public void setListener(UIEventListener listener) {
        this.listener = listener;
    }

    private List<Chapter> sonsOf(int groupPosition) {
        return chapters.get(groupPosition).getSons();
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Chapter> sons = sonsOf(groupPosition);
        return sons == null ? 0 : sons.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sonsOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private ChapterItemView itemView(View convertView, ViewGroup parent) {
        ChapterItemView view = convertView instanceof ChapterItemView ? (ChapterItemView) convertView
                : (ChapterItemView) inflater.inflate(R.layout.tk_item_chapter, parent, false);
        view.setUIEventListener(listener);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterItemView view = itemView(convertView, parent);
        view.level = 0;
        view.setData(chapters.get(groupPosition), groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChapterItemView view = itemView(convertView, parent);
        view.level = 1;
        view.lastInGroup = isLastChild;
        view.setData(getChild(groupPosition, childPosition), childPosition);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
