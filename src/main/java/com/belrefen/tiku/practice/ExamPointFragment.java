/*
 * Shows one tab of exam-point lists from ExamHolder: the tab index from the arguments picks
 * testPoints (0), weakTestPoints (1) or keyTestPoints (2). refreshList copies the chosen list into
 * a local one, creates or notifies the adapter and toggles an empty view. RxBus events drive
 * updates: ChapterUpdateEvent re-reads ExamHolder, while DrawerOpenEvent only redraws. When the
 * adapter reports event 256 with a row position, the chapter and category indexes are written into
 * ExamHolder and the event is passed on. The empty view's button sends event 257 upward.
 */
package com.belrefen.tiku.practice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.ExamPointAdapter;
import com.belrefen.tiku.event.ChapterUpdateEvent;
import com.belrefen.tiku.event.DrawerOpenEvent;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.ArrayList;
import java.util.List;

public class ExamPointFragment extends BaseFragment implements View.OnClickListener, UIEventListener {
    private RecyclerView recyclerView;
    private ExamPointAdapter adapter;
    /**
     * One list instance shared with the adapter; refreshList clears and refills it in place so the
     * adapter keeps seeing the same object.
     */
    private List<TestPoint> points = new ArrayList<>();
    /**
     * From the "index" argument; a missing key reads as 0, the testPoints tab.
     */
    private int tabIndex;
    private LinearLayout emptyView;
    private TextView emptyText;
    private TextView emptyButton;
    private ImageView emptyImage;

    private void refreshList() {
        points.clear();

        // Any index other than 0, 1 or 2 leaves the list empty, which shows the empty view.
        if (tabIndex == 0) {
            points.addAll(ExamHolder.getInstance().testPoints);
        } else if (tabIndex == 1) {
            points.addAll(ExamHolder.getInstance().weakTestPoints);
        } else if (tabIndex == 2) {
            points.addAll(ExamHolder.getInstance().keyTestPoints);
        }
        // The adapter needs recyclerView from onInit, so it is made on the first refresh; later
        // refreshes only notify it.
        if (adapter == null) {
            adapter = new ExamPointAdapter(this, points, R.layout.tk_item_exam_point, tabIndex);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // isAdded guards getResources, which needs an attached fragment. Tab 1 gets its own text
        // and no button; other tabs show the button.
        if (points.size() == 0 && isAdded()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.empty);
            emptyText.setText(getResources().getString(tabIndex == 1 ? R.string.exam_point_known_empty_str : R.string.exam_point_unknown_empty_str));
            emptyButton.setVisibility(tabIndex == 1 ? View.GONE : View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doOnNext(Object obj) {
        // Only this event re-copies data from ExamHolder; onInit does not, so the list stays empty
        // until the first ChapterUpdateEvent.
        if (obj instanceof ChapterUpdateEvent) {
            refreshList();
        } else if (obj instanceof DrawerOpenEvent) {
            // Redraws the existing rows without re-reading ExamHolder; the adapter is still null
            // if no ChapterUpdateEvent has arrived yet.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (points.size() == 0 && isAdded()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.empty);
                emptyText.setText(getResources().getString(tabIndex == 1 ? R.string.exam_point_known_empty_str : R.string.exam_point_unknown_empty_str));
                emptyButton.setVisibility(tabIndex == 1 ? View.GONE : View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getBody() {
        return R.layout.tk_exam_point_list_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_empty_btn) {
            sendUIEvent((short) 257);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        Bundle args = getArguments();
        // getArguments() must not be null here.
        tabIndex = args.getInt("index");
        emptyView = (LinearLayout) root.findViewById(R.id.ll_empty_view);
        emptyImage = (ImageView) root.findViewById(R.id.iv_empty_image);
        emptyText = (TextView) root.findViewById(R.id.tv_empty_txt);
        emptyButton = (TextView) root.findViewById(R.id.tv_empty_btn);
        emptyButton.setOnClickListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.drawer_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        registerRxBus(ChapterUpdateEvent.class);
        registerRxBus(DrawerOpenEvent.class);
    }


    @Override
    public void update(short msgId, Object... args) {
        if (msgId == 256) {
            // args[0] is the tapped row position and must index into points.
            int position = (int) args[0];
            TestPoint point = points.get(position);
            // On tab 0 the position is itself the chapter index and the category resets to 0.
            // Other tabs use the positions stored in the point, so the third row in tab 0 sets
            // chapterIndex 2 and categoryIndex 0.
            if (tabIndex == 0) {
                ExamHolder.getInstance().chapterIndex = position;
                ExamHolder.getInstance().categoryIndex = 0;
            } else {
                ExamHolder.getInstance().chapterIndex = point.getChapterPosition();
                ExamHolder.getInstance().categoryIndex = point.getSectionPosition();
            }
            // Redraws the rows, then forwards event 256 so the host can react to the new indexes.
            adapter.notifyDataSetChanged();
            sendUIEvent((short) 256);
        }
    }
}
