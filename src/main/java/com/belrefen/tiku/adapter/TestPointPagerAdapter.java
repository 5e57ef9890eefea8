package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.ArrayList;
import java.util.List;

/** The pages of an exam-point book: each chapter followed by its sections, name and summary. */
public class TestPointPagerAdapter extends PagerAdapter {
    private final List<TestPoint> chapters;
    private final UIEventListener listener;

    public TestPointPagerAdapter(List<TestPoint> chapters, UIEventListener listener) {
        this.chapters = chapters;
        this.listener = listener;
    }

    private List<TestPoint> pages() {
        List<TestPoint> pages = new ArrayList<>();
        for (TestPoint chapter : chapters) {
            pages.add(chapter);
            if (chapter.getChildTestPointList() != null) {
                pages.addAll(chapter.getChildTestPointList());
            }
        }
        return pages;
    }

    @Override
    public int getCount() {
        return pages().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final TestPoint point = pages().get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.tk_item_test_point_page, container, false);
        ((TextView) view.findViewById(R.id.tk_point_name)).setText(point.getName());
        ((TextView) view.findViewById(R.id.tk_point_summary)).setText(point.getSummary());
        View image = view.findViewById(R.id.tk_point_image);
        image.setVisibility(point.getSummaryUrl() == null || point.getSummaryUrl().isEmpty() ? View.GONE : View.VISIBLE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.update((short) 140, point.getSummaryUrl());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
