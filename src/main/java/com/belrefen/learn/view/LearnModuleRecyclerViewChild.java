/*
 * Shows one titled group of modules as a three-column grid. The constructor inflates the group
 * layout into this view, and onInit looks up the title and grid inside it and attaches an adapter
 * that has no data yet. onSetData then fills both from a LearnTikuModule. The click listener
 * passed to the adapter comes from the base class, so item events travel through it.
 */
package com.belrefen.learn.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.learn.adapter.LearnModuleAdapter;
import com.belrefen.learn.bean.LearnTikuModule;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

public class LearnModuleRecyclerViewChild extends AbsLinearLayout {

    private TextView titleView;
    private RecyclerView contentView;
    private RecyclerBaseAdapter<LearnTikuModule> adapter;

    public LearnModuleRecyclerViewChild(Context context) {
        this(context, null);
    }

    public LearnModuleRecyclerViewChild(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnModuleRecyclerViewChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without attaching, then added with match-parent sizes so it fills
        // this container.
        View view = inflater.inflate(R.layout.learn_module_group, this, false);

        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onInit() {
        titleView = (TextView) findViewById(R.id.learn_tv_module_title);
        contentView = (RecyclerView) findViewById(R.id.learn_rcl_module_content);
        // With nested scrolling off, the grid does not scroll on its own and leaves scrolling to
        // an enclosing scrolling parent.
        contentView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        contentView.setLayoutManager(layoutManager);
        // The adapter starts with no items; onSetData later swaps in the module's children through
        // replace.
        adapter = new LearnModuleAdapter(mUIEventListener, null, R.layout.learn_item_module);
        contentView.setAdapter(adapter);

    }

    @Override
    protected void onSetData(Object obj) {
        // Null, or any object that is not a LearnTikuModule, is ignored, and the current title and
        // items stay on screen.
        if (obj == null) {
            return;
        }

        if (obj instanceof LearnTikuModule) {
            LearnTikuModule module = (LearnTikuModule) obj;
            titleView.setText(module.getLevelTitle());
            if (adapter == null) {
                adapter = new LearnModuleAdapter(mUIEventListener, module.getChildList(), R.layout.learn_item_module);
                contentView.setAdapter(adapter);
            } else {
                adapter.replace(module.getChildList());
            }
        }

    }

    @Override
    protected void onClose() {

    }
}
