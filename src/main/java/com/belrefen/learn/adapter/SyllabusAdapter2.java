/*
 * Binds a list of SyllabusBean groups and their SyllabusChildBean children into an expandable
 * RecyclerView through BaseRecyclerAdapter, and uses the tk_item_syllabus layout for both row
 * kinds. The constructor and setData find the deepest depth among the beans, and bindGroupHolder
 * compares each group's depth to it to decide whether the do and refresh icons show. A tap on
 * either icon ends in the UIEventListener's update call, with 80 for do or 81 for refresh and the
 * tapped bean; for a child bean, parentTitle is filled in first. The list is held by reference,
 * and setData replaces it and redraws.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;
import java.util.Locale;

public class SyllabusAdapter2 extends BaseRecyclerAdapter {

    private List<SyllabusBean> syllabusBeans;
    private UIEventListener clickListener;
    private Context context;
    /**
     * Largest positive getDepth() among the beans. It stays 0 when the list is null or empty, or
     * when no depth is positive. Group rows shallower than this hide their action icons.
     */
    private int maxDepth = 0;

    public SyllabusAdapter2(Context context, List<SyllabusBean> syllabusBeans, UIEventListener clickListener) {
        this.clickListener = clickListener;
        this.context = context;
        this.syllabusBeans = syllabusBeans;
        // A null list is accepted here and leaves maxDepth at 0; getGroupCount then reports no
        // groups.
        if (syllabusBeans != null) {
            for (int i = 0; i < this.syllabusBeans.size(); i++) {
                // Example: depths 1, 2, 3, 2 give maxDepth 3. Depths of 0 or below never raise it,
                // so a list of depth-0 beans keeps 0.
                if (this.syllabusBeans.get(i).getDepth() > 0 && this.syllabusBeans.get(i).getDepth() > maxDepth) {
                    maxDepth = this.syllabusBeans.get(i).getDepth();
                }
            }
        }
    }

    /**
     * Sends a group's refresh tap to the listener as event 81 with the group bean, and does
     * nothing when no listener was given.
     */
    private void onRefreshClicked(SyllabusBean bean, View view) {
        if (clickListener != null) {
            clickListener.update((short) 81, bean);
        }
    }

    private void onRefreshChildClicked(SyllabusChildBean bean, SyllabusBean parentBean, View view) {
        if (clickListener != null) {
            // parentTitle is written onto the child before dispatch so the listener gets the
            // group's title. The group's own title is used when its category is null.
            bean.parentTitle = parentBean.getCategory() != null ? parentBean.getCategory().getTitle() : parentBean.getTitle();
            clickListener.update((short) 81, bean);
        }
    }

    /**
     * Sends a group's do tap as event 80 with the group bean, and does nothing without a listener.
     */
    private void onDoClicked(SyllabusBean bean, View view) {
        if (clickListener != null) {
            clickListener.update((short) 80, bean);
        }
    }

    /**
     * Child version of the do tap. parentTitle is set the same way as for refresh, then event 80
     * is sent with the child bean.
     */
    private void onDoChildClicked(SyllabusChildBean bean, SyllabusBean parentBean, View view) {
        if (clickListener != null) {
            bean.parentTitle = parentBean.getCategory() != null ? parentBean.getCategory().getTitle() : parentBean.getTitle();
            clickListener.update((short) 80, bean);
        }
    }

    @Override
    public int getGroupCount() {
        return syllabusBeans == null ? 0 : syllabusBeans.size();
    }

    @Override
    public ExpandableNode getNode(int position) {
        // The base adapter reaches each group node through here, so each SyllabusBean serves as
        // the ExpandableNode for its row.
        return getItem(position);
    }

    @Override
    public ViewHolderBase onCreateGroupHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, ExpandableNode node, Object child, int childIndex) {
        // The casts require child rows to come from onCreateChildHolder and each group's children
        // to be SyllabusChildBean; anything else throws ClassCastException.
        bindChildHolder((ChildViewHolder) holder, (SyllabusBean) node, (SyllabusChildBean) child, childIndex);
    }

    @Override
    public void onBindGroupHolder(ViewHolderBase holder, ExpandableNode node, boolean expand) {
        bindGroupHolder((GroupViewHolder) holder, (SyllabusBean) node, expand);
    }

    public SyllabusBean getItem(int position) {
        return syllabusBeans.get(position);
    }

    /**
     * Fills a child row: hides the expand indicator, sets fixed margins, chooses icon visibility
     * from the parent group, and for paper type 2 adds a larger title and a description line. Both
     * click listeners are set again on every bind, so a recycled row always acts on its current
     * bean and parent.
     */
    public void bindChildHolder(ChildViewHolder childViewHolder, final SyllabusBean parentBean, final SyllabusChildBean bean, int position) {
        childViewHolder.indicator.setVisibility(View.INVISIBLE);
        TextView titleText = (TextView) childViewHolder.getView(R.id.tk_tv_title);
        Resources resources = titleText.getResources();
        TextView descText = (TextView) childViewHolder.getView(R.id.tk_tv_desc);
        ImageView againImage = (ImageView) childViewHolder.getView(R.id.tk_iv_do);
        ImageView reloadImage = (ImageView) childViewHolder.getView(R.id.tk_iv_refresh);
        // Icons show when the parent has a positive resource id or is paper type 2; otherwise they
        // are GONE and take no space.
        if (parentBean.getResourceId() > 0 || parentBean.getPaperType() == 2) {
            againImage.setVisibility(View.VISIBLE);
            reloadImage.setVisibility(View.VISIBLE);
        } else {
            againImage.setVisibility(View.GONE);
            reloadImage.setVisibility(View.GONE);
        }
        LinearLayout itemView = (LinearLayout) childViewHolder.getView(com.belrefen.pay.R.id.ll_content);
        // The cast requires ll_content's layout params to be RelativeLayout params. The margins
        // are 20, 15, 10 and 15 dp (left, top, right, bottom), converted to pixels on each bind.
        RelativeLayout.LayoutParams tvparLayoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        tvparLayoutParams.setMargins(CommonUtils.dipToPx(context, 20), CommonUtils.dipToPx(context, 15), CommonUtils.dipToPx(context, 10), CommonUtils.dipToPx(context, 15));
        if (parentBean.getPaperType() == 2) {
            titleText.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_title));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            descText.setVisibility(View.VISIBLE);
            titleText.setText(bean.title);
            // %s prints num and exam_rate by their string form, and %% gives a literal percent
            // sign. For example, 12 and 5 print as 12题 and 5%.
            descText.setText(String.format("本节题数：%s题 考试占比：%s%%", bean.num, bean.exam_rate));
        } else {
            descText.setVisibility(View.GONE);
            titleText.setText(bean.title);
        }
        // The lambdas capture bean and parentBean, which is why both parameters are final.
        againImage.setOnClickListener(v -> {
            onDoChildClicked(bean, parentBean, v);
        });
        reloadImage.setOnClickListener(v -> {
            onRefreshChildClicked(bean, parentBean, v);
        });
    }

    /**
     * Icon visibility is set in three passes, and only the last one counts: the icons show only
     * when the group is not expandable and its depth is at least maxDepth. The passes before that
     * matter only for the indicator, which is visible exactly when the group is expandable.
     */
    public void bindGroupHolder(GroupViewHolder holder, final SyllabusBean bean, boolean expand) {
        TextView titleText = (TextView) holder.itemView.findViewById(R.id.tk_tv_title);
        Resources resources = titleText.getResources();
        ImageView againImage = (ImageView) holder.itemView.findViewById(R.id.tk_iv_do);
        ImageView reloadImage = (ImageView) holder.itemView.findViewById(R.id.tk_iv_refresh);
        TextView tvDesc = (TextView) holder.itemView.findViewById(R.id.tk_tv_desc);
        againImage.setVisibility(View.GONE);
        reloadImage.setVisibility(View.GONE);
        if (bean.getResourceId() > 0 || bean.getPaperType() == 2) {
            againImage.setVisibility(View.VISIBLE);
            reloadImage.setVisibility(View.VISIBLE);
        } else {
            againImage.setVisibility(View.GONE);
            reloadImage.setVisibility(View.GONE);
        }
        // Only the indicator setting in this block survives; the icon visibility set here is
        // overwritten below.
        if (bean.isExpandable()) {
            holder.indicator.setVisibility(View.VISIBLE);
            againImage.setVisibility(View.INVISIBLE);
            reloadImage.setVisibility(View.INVISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
            againImage.setVisibility(View.VISIBLE);
            reloadImage.setVisibility(View.VISIBLE);
        }
        // Example with maxDepth 3: a depth-3 leaf group shows both icons; a depth-2 leaf or an
        // expandable depth-3 group hides them.
        if (bean.getDepth() < maxDepth || bean.isExpandable()) {
            againImage.setVisibility(View.GONE);
            reloadImage.setVisibility(View.GONE);
        } else {
            againImage.setVisibility(View.VISIBLE);
            reloadImage.setVisibility(View.VISIBLE);
        }
        if (bean.getPaperType() == 2) {
            titleText.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_title));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvDesc.setVisibility(View.VISIBLE);
            Category category = bean.getCategory();
            if (category != null) {
                titleText.setText(category.getTitle());
                // %d requires getNum and getExamRate to return integral values; any other type
                // makes String.format throw IllegalFormatConversionException.
                tvDesc.setText(String.format(Locale.getDefault(), "本章题数：%d题 考试占比：%d%%", category.getNum(), category.getExamRate()));
            } else {
                titleText.setText(bean.getTitle());
                // Without a category, the description is hidden again and the bean's own title is
                // shown instead.
                tvDesc.setVisibility(View.GONE);
            }
        } else {
            tvDesc.setVisibility(View.GONE);
            titleText.setText(bean.getTitle());
            // For other paper types, style follows depth: depth 1 gets the title color at 17dp,
            // and every other depth gets the normal content color at 15dp.
            if (bean.getDepth() == 1) {
                titleText.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_title));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            } else {
                titleText.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_normal_content));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
        }
        againImage.setOnClickListener(v -> {
            onDoClicked(bean, v);
        });
        reloadImage.setOnClickListener(v -> {
            onRefreshClicked(bean, v);
        });
    }

    /**
     * maxDepth is recomputed here from the replacement list.
     */
    public void setData(List<SyllabusBean> syllabusBeans) {
        this.syllabusBeans = syllabusBeans;
        // Resetting before the scan lets maxDepth drop when the new list is shallower; otherwise
        // the old maximum would survive.
        maxDepth = 0;
        if (syllabusBeans != null) {
            for (int i = 0; i < this.syllabusBeans.size(); i++) {
                if (this.syllabusBeans.get(i).getDepth() > 0 && this.syllabusBeans.get(i).getDepth() > maxDepth) {
                    maxDepth = this.syllabusBeans.get(i).getDepth();
                }
            }
        }
        // Every row is redrawn, since each group's icon visibility can change with the new
        // maxDepth.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildHolder(final ViewGroup parent, final int viewType) {
        return createChildHolder(parent, viewType);
    }

    public GroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout params are resolved.
        return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tk_item_syllabus, parent, false));
    }

    public ChildViewHolder createChildHolder(ViewGroup parent, int viewType) {
        // Children inflate the same layout as groups, which is why bindChildHolder finds the same
        // view ids and hides the indicator.
        return new ChildViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tk_item_syllabus, parent, false));
    }


    /**
     * Keeps the expand indicator, which turns to 90 degrees when the group opens and back to 0
     * when it closes.
     */
    static class GroupViewHolder extends BaseRecyclerAdapter.ViewHolderBase {
        private ImageView indicator;

        public GroupViewHolder(View itemView) {
            super(itemView);
            indicator = (ImageView) itemView.findViewById(R.id.group_item_indicator);
        }

        @Override
        protected void onExpandStateChanged(RecyclerView.Adapter adapter, boolean isExpand) {
            indicator.setRotation(isExpand ? 90 : 0);
        }
    }

    /**
     * Finds views through ViewHolder.getView. The indicator is kept only so bindChildHolder can
     * hide the one the shared layout contains.
     */
    static class ChildViewHolder extends ViewHolder {
        private ImageView indicator;

        public ChildViewHolder(View itemView) {
            super(itemView);
            indicator = (ImageView) itemView.findViewById(R.id.group_item_indicator);
        }
    }

}
