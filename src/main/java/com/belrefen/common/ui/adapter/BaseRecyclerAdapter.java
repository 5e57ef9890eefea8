package com.belrefen.common.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Two-level list: group rows, each followed by its children while expanded. A tap on an
 * expandable group row opens or closes it.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ExpandableNode<T> {
        int getChildCount();

        T getChildAt(int pos);

        boolean isExpandable();
    }

    public static class ViewHolderBase extends RecyclerView.ViewHolder {

        public ViewHolderBase(View itemView) {
            super(itemView);
        }

        /** The group was opened or closed (also called on every bind). */
        protected void onExpandStateChanged(RecyclerView.Adapter adapter, boolean isExpand) {
        }
    }

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    private final Set<ExpandableNode> expanded = Collections.newSetFromMap(new IdentityHashMap<ExpandableNode, Boolean>());

    public abstract int getGroupCount();

    public abstract ExpandableNode getNode(int groupPosition);

    public abstract ViewHolderBase onCreateGroupHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateChildHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupHolder(ViewHolderBase holder, ExpandableNode node, boolean expand);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, ExpandableNode node, Object child, int childIndex);

    public boolean isExpanded(ExpandableNode node) {
        return expanded.contains(node);
    }

    public void expandGroup(ExpandableNode node) {
        if (node != null && node.isExpandable() && expanded.add(node)) {
            notifyDataSetChanged();
        }
    }

    public void collapseGroup(ExpandableNode node) {
        if (expanded.remove(node)) {
            notifyDataSetChanged();
        }
    }

    private int visibleChildren(ExpandableNode node) {
        return node != null && expanded.contains(node) ? node.getChildCount() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += 1 + visibleChildren(getNode(g));
        }
        return count;
    }

    /** {group, child} of a row; child is -1 for the group row itself. */
    private int[] locate(int position) {
        int pos = position;
        for (int g = 0; g < getGroupCount(); g++) {
            if (pos == 0) {
                return new int[]{g, -1};
            }
            pos--;
            int children = visibleChildren(getNode(g));
            if (pos < children) {
                return new int[]{g, pos};
            }
            pos -= children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupHolder(parent, viewType) : onCreateChildHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        final ExpandableNode node = getNode(at[0]);
        if (at[1] >= 0) {
            onBindChildViewHolder(holder, node, node.getChildAt(at[1]), at[1]);
            return;
        }
        ViewHolderBase group = (ViewHolderBase) holder;
        boolean open = isExpanded(node);
        group.itemView.setOnClickListener(v -> {
            if (isExpanded(node)) {
                collapseGroup(node);
            } else {
                expandGroup(node);
            }
        });
        onBindGroupHolder(group, node, open);
        group.onExpandStateChanged(this, open);
    }
}
