package com.belrefen.common.ui;

import android.app.Activity;
import android.view.View;

/**
 * First-use guide over several views in turn, each with its guide picture of the given width
 * shown the given height below it (dp).
 */
public class GuideViewBuilder {

    private final GuideBuilder guide;

    public GuideViewBuilder(Activity activity) {
        guide = new GuideBuilder(activity);
    }

    public GuideViewBuilder setViews(View[] views) {
        guide.setTargetViews(views);
        return this;
    }

    public GuideViewBuilder setIconIds(int[] iconIds) {
        guide.setGuideImages(iconIds);
        return this;
    }

    public GuideViewBuilder setWidths(int[] widths) {
        guide.setImageWidths(widths);
        return this;
    }

    public GuideViewBuilder setMarginHeights(int[] marginHeights) {
        guide.setImageOffsets(marginHeights);
        return this;
    }

    public GuideViewBuilder setListener(View.OnClickListener listener) {
        guide.setListener(listener);
        return this;
    }

    public void show() {
        guide.show();
    }
}
