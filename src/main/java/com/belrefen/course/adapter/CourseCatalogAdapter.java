/*
 * Shows a course catalogue as an expandable list: each chapter (CourseDetailCatalogBean) is a
 * group row and each lesson (CourseDetailCatalogChildBean) is a child row. The base adapter asks
 * for counts, nodes and holders through the overridden hooks. Those hooks delegate to
 * createGroupHolder/createChildHolder and bindGroup/bindChild. Both row kinds inflate one layout
 * and differ only in which of its views each bind shows or hides. The selection is kept as a
 * chapter index plus a lesson index. A lesson click updates them, reports the lesson to the
 * UIEventListener with code 120 and redraws every row so the highlight moves.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.belrefen.common.ui.adapter.BaseRecyclerAdapter;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseDetailCatalogBean;
import com.belrefen.course.model.CourseDetailCatalogChildBean;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

public class CourseCatalogAdapter extends BaseRecyclerAdapter {
    private Context context;

    private List<CourseDetailCatalogBean> catalogList;
    private UIEventListener uiEventListener;

    public CourseCatalogAdapter(Context context, List<CourseDetailCatalogBean> catalogBeanList, UIEventListener uiEventListener) {
        this.uiEventListener = uiEventListener;
        this.context = context;
        this.catalogList = catalogBeanList;
    }

    /**
     * Replaces the data, redraws, then expands the first chapter, so the list must hold at least
     * one chapter. get(0) throws IndexOutOfBoundsException on an empty list and
     * NullPointerException on null. The selection indices are not reset, so they keep pointing at
     * the same positions in the new list.
     */
    public void setCatalogList(List<CourseDetailCatalogBean> catalogList) {
        this.catalogList = catalogList;
        notifyDataSetChanged();
        CourseDetailCatalogBean mCatalogBean = catalogList.get(0);
        expandGroup(mCatalogBean);
    }

    public ChildViewHolder createChildHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_catalog, parent, false));
    }

    public GroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_catalog, parent, false));
    }

    /**
     * Binds a lesson row: hides the chapter-only views, shows the timeline column, and picks
     * icons, colours and dotted lines from the lesson's data and position.
     */
    public void bindChild(ChildViewHolder holder, CourseDetailCatalogBean group, CourseDetailCatalogChildBean child,int childPosition) {
        holder.spaceView.setVisibility(View.GONE);
        holder.foldingIndicator.setVisibility(View.GONE);
        holder.indicatorContainer.setVisibility(View.VISIBLE);
        //可收听
        boolean canListen = (child.listen != null && child.discriminator != null && child.discriminator.equals("video")) && child.listen.equals("1");
        // A lesson is playable only when listen is "1" and discriminator is "video". The null
        // checks run first, so equals is never called on null. Playable lessons show the listen
        // button; the others show the lock icon.
        holder.lockIcon.setVisibility(canListen ? View.GONE : View.VISIBLE); //详情图标
        holder.lookLayout.setVisibility((canListen ? View.VISIBLE : View.GONE)); //听课
        holder.titleText.setTextSize(14);
        holder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        holder.titleText.setText(child.name);
        // Highlights the row in red only when both its chapter index and its lesson index match
        // the stored selection. Every other row is set back to grey, which recycled holders need
        // because they keep the colours of the row they showed before.
        if (selectedGroup == catalogList.indexOf(group) && selectedChild ==childPosition) {
            holder.indicatorDot.setBackgroundResource(R.drawable.shape_circle_6dp_e62e04);
            holder.titleText.setTextColor(Color.parseColor("#ffe62e04"));
        } else {
            holder.indicatorDot.setBackgroundResource(R.drawable.shape_circle_6dp_b0b2b8);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gen_txt_normal_content));        }

        // Joins the dots into one vertical line: the first lesson has no segment above, the last
        // has none below, and inner lessons have both. With 3 lessons, position 0 gets only the
        // bottom, 1 gets both and 2 gets only the top. A chapter with a single lesson takes the
        // first branch, so it keeps a bottom segment.
        if (childPosition == 0) {
            holder.dottedLineTop.setBackgroundResource(0);
            holder.dottedLineBottom.setBackgroundResource(R.drawable.dotted_line_vertical);

        } else if (childPosition == group.getChildCount() - 1) {
            holder.dottedLineTop.setBackgroundResource(R.drawable.dotted_line_vertical);
            holder.dottedLineBottom.setBackgroundResource(0);
        } else {
            holder.dottedLineTop.setBackgroundResource(R.drawable.dotted_line_vertical);
            holder.dottedLineBottom.setBackgroundResource(R.drawable.dotted_line_vertical);
        }

        // Tapping the title selects the lesson only when listen is "1", without the video check
        // used for canListen. Tapping the listen button selects it unconditionally, and that
        // button is visible only for playable lessons.
        holder.titleText.setOnClickListener(v -> onListenableChildClick(child, group,childPosition, v));
        holder.lookLayout.setOnClickListener(v -> onChildClick(group, child, childPosition, v));
    }

    /**
     * Binds a chapter row with a bold 16sp title. The spacer above it separates chapters and is
     * hidden for the first one. The lock icon appears when the chapter cannot expand.
     */
    public void bindGroup(GroupViewHolder holder, CourseDetailCatalogBean group, boolean expand) {
        holder.spaceView.setVisibility(catalogList.indexOf(group) == 0 ? View.GONE : View.VISIBLE);
        holder.foldingIndicator.setVisibility(View.VISIBLE);
        holder.indicatorContainer.setVisibility(View.GONE);
        holder.lookLayout.setVisibility(View.GONE);
        holder.lockIcon.setVisibility(group.isExpandable() ? View.GONE : View.VISIBLE);
        holder.titleText.setTextSize(16);
        holder.titleText.setTextColor(context.getResources().getColor(R.color.gen_txt_title));
        holder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.titleText.setText(group.CourseName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildHolder(ViewGroup parent, int viewType) {
        return createChildHolder(parent, viewType);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero chapters, so the base adapter shows nothing.
        return catalogList != null ? catalogList.size() : 0;
    }

    public CourseDetailCatalogBean getCatalogBean(int groupPosition) {

        return catalogList.get(groupPosition);
    }

    @Override
    public ExpandableNode getNode(int groupPosition) {
        return getCatalogBean(groupPosition);
    }


    @Override
    public ViewHolderBase onCreateGroupHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, ExpandableNode parentNode, Object child, int position) {
        bindChild((ChildViewHolder) holder, (CourseDetailCatalogBean) parentNode, (CourseDetailCatalogChildBean) child,position);
    }

    @Override
    public void onBindGroupHolder(ViewHolderBase holder, ExpandableNode node, boolean isExpand) {
        bindGroup((GroupViewHolder) holder, (CourseDetailCatalogBean) node, isExpand);
    }

    /**
     * Both stay -1 until the first selection. selectedGroup is found with indexOf, which returns
     * the first chapter equal to the clicked one.
     */
    private int selectedGroup = -1;//选中的课时所在群组(章)
    private int selectedChild = -1;//选中的课时下标

    /**
     * Stores the indices first, then tells the listener and redraws every row so the old highlight
     * is cleared and the new one drawn.
     */
    private void selectChild(CourseDetailCatalogBean mCatalogBean, CourseDetailCatalogChildBean catalogChildBean,int childPosition) {
        selectedGroup = catalogList.indexOf(mCatalogBean);
        selectedChild = childPosition;
        notifyChildSelected(catalogChildBean);
        CourseCatalogAdapter.this.notifyDataSetChanged();
    }

    private void onChildClick(CourseDetailCatalogBean mCatalogBean, CourseDetailCatalogChildBean catalogChildBean,int childPosition, View v) {
        selectChild(mCatalogBean, catalogChildBean,childPosition);
    }

    private void notifyChildSelected(CourseDetailCatalogChildBean catalogChildBean) {
        uiEventListener.update((short) 120, catalogChildBean);
    }

    private void onListenableChildClick(CourseDetailCatalogChildBean catalogChildBean,
                                        CourseDetailCatalogBean mCatalogBean,int childPosition,
                                         View v) {

        if ("1".equals(catalogChildBean.listen)) {
            selectChild(mCatalogBean, catalogChildBean,childPosition);
        }
    }

    /**
     * Holds every view of the shared catalogue row. bindChild toggles spaceView, foldingIndicator
     * and indicatorContainer so a lesson row looks different from a chapter row built on the same
     * layout.
     */
    static class ChildViewHolder extends ViewHolder {
        View itemLayout;
        Space spaceView; //章分界占位
        ImageView foldingIndicator;//收起展开图标
        View indicatorContainer;
        View indicatorDot;//小红点
        TextView titleText;//标题
        ImageView lockIcon;//详情图标
        View lookLayout;//听课
        View dottedLineTop;
        View dottedLineBottom;

        ChildViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item_View);
            spaceView = (Space) itemView.findViewById(R.id.view_space);
            foldingIndicator = (ImageView) itemView.findViewById(R.id.iv_item_folding_indicator);
            indicatorContainer = itemView.findViewById(R.id.fl_item_indicator);
            indicatorDot = itemView.findViewById(R.id.tv_item_indicator);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
            lookLayout = itemView.findViewById(R.id.fl_look);
            dottedLineTop = itemView.findViewById(R.id.dotted_line_top);
            dottedLineBottom = itemView.findViewById(R.id.dotted_line_bottom);
        }
    }

    static class GroupViewHolder extends ViewHolderBase {
        ImageView foldingIndicator;//收起展开图标
        View indicatorContainer;
        TextView titleText;//标题
        Space spaceView;
        ImageView lockIcon;//详情图标
        View lookLayout;//听课

        GroupViewHolder(View itemView) {
            super(itemView);
            foldingIndicator = (ImageView) itemView.findViewById(R.id.iv_item_folding_indicator);
            indicatorContainer = itemView.findViewById(R.id.fl_item_indicator);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
            lookLayout = itemView.findViewById(R.id.fl_look);
            spaceView = (Space) itemView.findViewById(R.id.view_space);
        }

        /**
         * Turns the fold arrow by 180 degrees while the chapter is expanded and back to 0 when it
         * collapses.
         */
        @Override
        protected void onExpandStateChanged(RecyclerView.Adapter adapter, boolean isChecked) {
            foldingIndicator.setRotation(isChecked?180:0);
        }
    }

}
