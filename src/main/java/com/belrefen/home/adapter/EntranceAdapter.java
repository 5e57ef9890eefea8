package com.belrefen.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.home.model.HomeMenu;
import com.ixberix.tiku.zqcy.R;

/**
 * Binds home entrance cells whose icon and title come from fixed four-entry arrays indexed by
 * position, not from the HomeMenu item. The data list only limits which positions are drawn.
 */
public class EntranceAdapter extends AbsListAdapter<HomeMenu> {

    /**
     * Titles line up by index with icons. Both arrays hold four entries, so position 4 or higher
     * would run past their ends.
     */
    private String[] titles = new String[]{"系统课程", "全真题库", "高频考点", "应试课堂"};

    private int[] icons = new int[]{
            R.drawable.icon_home_menu_1,
            R.drawable.icon_home_menu_2,
            R.drawable.icon_home_menu_3,
            R.drawable.icon_home_menu_4
    };

    @Override
    protected int getLayoutId(int i) {
        return R.layout.home_item_entrance_new;
    }

    @Override
    protected void bindView(View view, int position) {
        // Positions past the data size are left unbound.
        if (dataList == null || dataList.size() <= position) return;
        HomeMenu menu = dataList.get(position);
        ImageView icon = view.findViewById(R.id.home_entrance_img);
        icon.setImageResource(icons[position]);
        TextView text = view.findViewById(R.id.tv_home_entrance_title);
        text.setText(titles[position]);
    }

}
