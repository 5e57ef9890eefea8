/*
 * Shows up to four question-bank type entries in fixed text slots. onInit binds the four slots and
 * listens for taps on each. onSetData fills slot i from the i-th entry of the given type's list
 * with its text, a top icon and the entry as tag, and hides slots past the end of the list. A tap
 * reads the slot's tag and sends code 250 with the entry's position to the listener.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.home.model.TikuType;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.zqcy.R;

/**
 * 题库类型入口
 */
public class HomeTkTypeItemView extends AbsRelativeLayout implements View.OnClickListener {

    /**
     * The order of these ids fixes which list index each slot shows.
     */
    private int[] itemIds = new int[]{
            R.id.home_tk_type_1,
            R.id.home_tk_type_2,
            R.id.home_tk_type_3,
            R.id.home_tk_type_4
    };
    private TextView[] itemViews;

    public HomeTkTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        itemViews = new TextView[itemIds.length];
        for (int i = 0; i < itemIds.length; i++) {
            itemViews[i] = (TextView) findViewById(itemIds[i]);
            itemViews[i].setOnClickListener(this);
        }

    }

    @Override
    protected void onSetData(Object data) {
        if (data == null) {
            return;
        }

        if (!(data instanceof TikuType)) {
            return;
        }

        TikuType tikuType = (TikuType) data;
        // A null or empty list leaves every slot as it was.
        if (tikuType.tkList != null && tikuType.tkList.size() > 0) {

            TikuType tk = null;
            String name;
            int drawId;
            for (int i = 0; i < itemIds.length; i++) {
                // Slots past the list end become invisible yet keep their space, and they are
                // disabled so they take no taps.
                if (tikuType.tkList.size() <= i) {
                    itemViews[i].setVisibility(View.INVISIBLE);
                    itemViews[i].setEnabled(false);    //设置时长空间还在
                } else {
                    tk = tikuType.tkList.get(i);
                    name = tk.str;
                    drawId = tk.drawId;
                    itemViews[i].setVisibility(VISIBLE);
                    itemViews[i].setEnabled(true);
                    itemViews[i].setTag(tk);
                }
                // This also runs for hidden slots, with tk still holding the last filled entry.
                // For example, a two-item list writes item 1's text and icon into slots 2 and 3.
                itemViews[i].setText(tk.str);
                Drawable drawable = ContextCompat.getDrawable(mContext, tk.drawId);
                // setCompoundDrawables needs explicit bounds, here the drawable's minimum size.
                // The icon is placed above the text.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemViews[i].setCompoundDrawables(null, drawable, null, null);
            }

        }

    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Matches the tapped id against the four slots. The tag, not the slot index, supplies the
        // position that is sent.
        for (int i = 0; i < itemIds.length; i++) {
            if (id == itemIds[i]) {
                if (listener != null) {
                    TikuType tk = (TikuType) v.getTag();
                    if (tk != null) {
                        listener.update((short) 250, tk.position);
                    }
                }
                break;
            }
        }

    }
}
