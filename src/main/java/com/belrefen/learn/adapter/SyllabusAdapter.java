/*
 * Drives an expandable syllabus list: each group is a SyllabusBean and each child a
 * SyllabusChildBean, and both kinds of row inflate one layout with a title, a description, an
 * indicator arrow and an action button. maxDepth is computed in the constructor and again in
 * setData, and bindParentHolder uses it to keep the button only on non-expandable groups whose
 * depth is at least maxDepth. Paper type 2 rows take their title and counts from the group's
 * category or the child's fields. Paper type 1 rows whose mock paper has stuStatus 1 turn the
 * button into an underlined report link. Group and child button clicks both go to the UI event
 * listener as event 80.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.ui.adapter.BaseRecyclerAdapter;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.learn.bean.SyllabusBean;
import com.belrefen.learn.bean.SyllabusChildBean;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;
import java.util.Locale;

public class SyllabusAdapter extends BaseRecyclerAdapter {

    /**
     * Largest positive depth in the current list, or 0 when no depth is positive.
     */
    private int maxDepth = 0;
    private Context context;

    private List<SyllabusBean> syllabusList;
    private UIEventListener listener;

    /**
     * A null list is kept as is; getGroupCount then reports 0 rows and maxDepth stays 0.
     */
    public SyllabusAdapter(Context context, List<SyllabusBean> groupList, UIEventListener listener) {
        this.listener = listener;
        this.context = context;
        this.syllabusList = groupList;

        if (this.syllabusList != null) {
            for (int i = 0; i < syllabusList.size(); i++) {
                SyllabusBean bean = syllabusList.get(i);
                // Example: depths 1, 3, 2 leave maxDepth at 3, and a list holding only depth 0
                // leaves it at 0.
                if (bean.getDepth() > 0 && bean.getDepth()>maxDepth) {
                    maxDepth=bean.getDepth();
                }
            }
        }
    }

    /**
     * The clicked group itself is the payload; the view is not passed on.
     */
    private void onItemClick(SyllabusBean item, View v) {
        if (null != listener) {
            listener.update((short) 80, item);
        }
    }

    /**
     * parentTitle is taken from the parent's category before dispatch, when the parent has a
     * category.
     */
    private void onChildClick(SyllabusChildBean child, SyllabusBean item, View v) {
        if (null != listener) {
            Category category = item.getCategory();
            if (category != null) {
                child.parentTitle = category.getTitle();
            }
            // Groups and children share event code 80, so the receiver can tell them apart only by
            // the payload's type.
            listener.update((short) 80, child);

        }
    }

    @Override
    public int getGroupCount() {
        if (syllabusList == null) {
            return 0;
        }
        return syllabusList.size();
    }


    /**
     * There is no null or range check: only positions below getGroupCount are valid, and a null
     * list throws here.
     */
    @Override
    public ExpandableNode getNode(int pos) {
        return getItem(pos);
    }

    @Override
    public ViewHolderBase onCreateGroupHolder(ViewGroup parent, int type) {
        return createParentHolder(parent, type);
    }

    /**
     * The casts require the holder to come from onCreateChildHolder and the node and child to be
     * SyllabusBean and SyllabusChildBean; anything else throws ClassCastException.
     */
    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, ExpandableNode node, Object child, int pos) {
        bindChildHolder((ChildHolder) holder, (SyllabusBean) node, (SyllabusChildBean) child, pos);
    }

    @Override
    public void onBindGroupHolder(ViewHolderBase holder, ExpandableNode node, boolean expanded) {
        bindParentHolder((ParentHolder) holder, (SyllabusBean) node, expanded);
    }

    public void bindChildHolder(ChildHolder holder, final SyllabusBean syllabusGuide, final SyllabusChildBean item, int position) {
        // Children never expand, so their arrow is always hidden.
        holder.indicator.setVisibility(View.INVISIBLE);
        final TextView tvName = (TextView) holder.getView(R.id.tk_tv_title);

        Resources resources = tvName.getResources();

        final TextView tvDesc = (TextView) holder.getView(R.id.tk_tv_desc);
        final TextView tvDo = (TextView) holder.getView(com.ixberix.tiku.zqcy.R.id.tk_tv_do);
        // The button goes back to the white start label, default paint, 14dp text and the normal
        // background on every bind, because a recycled row may still carry the underlined report
        // style applied below.
        tvDo.setTextColor(resources.getColor(com.belrefen.pay.R.color.white));
        tvDo.setText("开始");
        tvDo.getPaint().reset();
        tvDo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvDo.setBackgroundResource(R.drawable.tk_bg_syllabus_do);
        // The child's button shows when its group has a positive resource id or paper type 2, and
        // is removed from layout otherwise.
        if (syllabusGuide.getResourceId() > 0 || syllabusGuide.getPaperType() == 2) {
            tvDo.setVisibility(View.VISIBLE);
        } else {
            tvDo.setVisibility(View.GONE);
        }
        LinearLayout ll_content = (LinearLayout) holder.getView(com.belrefen.pay.R.id.ll_content);
        // The cast requires ll_content to sit in a RelativeLayout; the left, top, right and bottom
        // margins of 20, 15, 10 and 15 dp are converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_content.getLayoutParams();
        layoutParams.setMargins(CommonUtils.dipToPx(context,20), CommonUtils.dipToPx(context,15), CommonUtils.dipToPx(context,10), CommonUtils.dipToPx(context,15));
        if (syllabusGuide.getPaperType() == 2) {
            tvName.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_title));
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvDesc.setVisibility(View.VISIBLE);
            tvName.setText(item.title);
            // With num 12 and exam_rate 5 this reads 本节题数：12题 考试占比：5%; %% prints the literal
            // percent sign, and %s accepts either field's type.
            tvDesc.setText(String.format("本节题数：%s题 考试占比：%s%%", item.num, item.exam_rate));
        }
        if (syllabusGuide.getPaperType() == 1) {
            MockPaper mockPaper = syllabusGuide.getMockPaper();
            // A mock paper with stuStatus 1 turns the button into an underlined link reading 查看报告,
            // in the press colour on a transparent background.
            if (mockPaper != null && mockPaper.stuStatus == 1) {
                tvDo.setText("查看报告");
                tvDo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvDo.getPaint().setAntiAlias(true);//抗锯齿
                tvDo.setTextColor(resources.getColor(com.belrefen.pay.R.color.app_main_color_press));
                tvDo.setBackgroundResource(com.belrefen.pay.R.color.transparent);
            }
        }
        // setOnClickListener replaces the previous listener, so a recycled row dispatches only the
        // child and group bound last.
        tvDo.setOnClickListener(v -> onChildClick(item, syllabusGuide, v));

    }

    public void bindParentHolder(ParentHolder holder, final SyllabusBean item, boolean expanded) {

        final TextView tvName = (TextView) holder.itemView.findViewById(R.id.tk_tv_title);
        Resources resources = tvName.getResources();
        // The button gets the same reset as in bindChildHolder, for the same recycling reason.
        final TextView tvDo = (TextView) holder.itemView.findViewById(com.ixberix.tiku.zqcy.R.id.tk_tv_do);
        tvDo.setTextColor(resources.getColor(com.belrefen.pay.R.color.white));
        tvDo.setText("开始");
        tvDo.getPaint().reset();
        tvDo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvDo.setBackgroundResource(R.drawable.tk_bg_syllabus_do);
        TextView tvDesc = (TextView) holder.itemView.findViewById(R.id.tk_tv_desc);
        // Every visibility write from here down is overridden by the depth check below, which
        // alone sets the button's final state.
        holder.itemView.findViewById(com.ixberix.tiku.zqcy.R.id.tk_tv_do).setVisibility(View.GONE);
        if (item.getResourceId() > 0 || item.getPaperType() == 2) {
            tvDo.setVisibility(View.VISIBLE);
        } else {
            tvDo.setVisibility(View.GONE);
        }
        // The arrow shows only on expandable groups.
        if (item.isExpandable()) {
            holder.indicator.setVisibility(View.VISIBLE);
            tvDo.setVisibility(View.INVISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
            tvDo.setVisibility(View.VISIBLE);
        }
        // The button stays only on non-expandable groups with depth at least maxDepth; for
        // example, with maxDepth 3 it shows on a depth-3 leaf and is hidden on a depth-2 leaf and
        // on any expandable group.
        if((item.getDepth() < maxDepth && !item.isExpandable())||item.isExpandable()){
            tvDo.setVisibility(View.GONE);
        }else {
            tvDo.setVisibility(View.VISIBLE);
        }

        if (item.getPaperType() == 2) {
            tvName.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_title));
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvDesc.setVisibility(View.VISIBLE);
            Category category = item.getCategory();
            if (category != null) {
                tvName.setText(category.getTitle());
                // %d requires getNum and getExamRate to return integer values, and other types
                // throw IllegalFormatConversionException. Without a category, the title and the
                // now visible description keep whatever text the row held before.
                tvDesc.setText(String.format(Locale.getDefault(), "本章题数：%d题 考试占比：%d%%", category.getNum(), category.getExamRate()));

            }
        } else {
            tvDesc.setVisibility(View.GONE);
            tvName.setText(item.getTitle());
            // Depth 1 groups get the 17dp title colour, and every other depth gets 15dp in the
            // normal content colour.
            if (item.getDepth() == 1) {
                tvName.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_title));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            } else {
                tvName.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_normal_content));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

        }
        // This is the same report-link styling as for children, keyed on the group's own mock
        // paper.
        if (item.getPaperType() == 1) {
            MockPaper mockPaper = item.getMockPaper();
            if (mockPaper != null && mockPaper.stuStatus == 1) {
                tvDo.setText("查看报告");
                tvDo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvDo.getPaint().setAntiAlias(true);//抗锯齿
                tvDo.setTextColor(resources.getColor(com.belrefen.pay.R.color.app_main_color_press));
                tvDo.setBackgroundResource(com.belrefen.pay.R.color.transparent);
            }
        }
        tvDo.setOnClickListener(v -> onItemClick(item, v));
    }

    /**
     * maxDepth is recomputed here from the replacement list.
     */
    public void setData(List<SyllabusBean> syllabusBeans) {
        syllabusList = syllabusBeans;
        // The reset is needed because the scan below only raises maxDepth: after a list with depth
        // 3, a new list reaching only depth 2 would otherwise keep 3 and hide the button on its
        // depth-2 leaves.
        maxDepth = 0;
        if (syllabusList != null) {
            for (int i = 0; i < syllabusList.size(); i++) {
                SyllabusBean bean = syllabusList.get(i);
                if (bean.getDepth() > 0 && bean.getDepth()>maxDepth) {
                    maxDepth=bean.getDepth();
                }
            }
        }
        // Rebinding every row makes button visibility follow the new maxDepth.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildHolder(ViewGroup parent, int viewType) {
        return createChildHolder(parent, viewType);
    }


    public ParentHolder createParentHolder(ViewGroup parent, int viewType) {
        // Groups and children inflate the same layout without attaching it to the parent, as
        // RecyclerView requires; only the holder class differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.ixberix.tiku.zqcy.R.layout.item_miya_paper_list, parent, false);
        return new ParentHolder(view);
    }

    public SyllabusBean getItem(int position) {
        return syllabusList.get(position);
    }

    public ChildHolder createChildHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.ixberix.tiku.zqcy.R.layout.item_miya_paper_list, parent, false);
        return new ChildHolder(view);
    }

    static class ParentHolder extends ViewHolderBase {
        private ImageView indicator;

        public ParentHolder(View itemView) {
            super(itemView);
            indicator = (ImageView) itemView.findViewById(R.id.group_item_indicator);
        }

        /**
         * The arrow rotates to 90 degrees when the group expands and back to 0 when it collapses.
         */
        @Override
        protected void onExpandStateChanged(RecyclerView.Adapter adapter, boolean isExpanded) {
            indicator.setRotation(isExpanded ? 90.0f : 0.0f);
        }
    }

    static class ChildHolder extends ViewHolder {
        /**
         * The arrow is looked up from the shared layout so bindChildHolder can hide it.
         */
        private ImageView indicator;

        public ChildHolder(View itemView) {
            super(itemView);
            indicator = (ImageView) itemView.findViewById(R.id.group_item_indicator);
        }
    }
}
