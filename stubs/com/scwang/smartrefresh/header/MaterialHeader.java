// Stand-in for SmartRefreshHeader 1.x com.scwang.smartrefresh.header.MaterialHeader: the Material
// spinner header, which SmartRefreshLayout (over SwipeRefreshLayout) already draws itself.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }
}
