/*
 * Shows one row per question group, keyed by an integer group type. The constructor copies the
 * groups into an insertion-ordered map and moves keys 6 and then 5 to the end, which fixes the
 * display order. getItem and getView map a row position to a key through that order, then read the
 * list from the original map. getCount reads the original map on each call, while the order is a
 * copy taken at construction, so both must keep the same keys.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitListItemView;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SubmitListAdapter extends BaseAdapter {
	private ArrayMap<Integer, List<Question>> questionGroups;
    private LinkedHashMap<Integer, List<Question>> orderedGroups;
    private LayoutInflater inflater;
    private UIEventListener uiEventListener;
    private boolean initialized;

    public SubmitListAdapter(Context context, ArrayMap<Integer, List<Question>> groups, UIEventListener listener){
    this.initialized = false;
    this.inflater = LayoutInflater.from(context);
    this.questionGroups = groups;
    this.uiEventListener = listener;
    this.orderedGroups = new LinkedHashMap<>();
    // ArrayMap keeps its keys sorted by hash code, and an Integer's hash is its value, so the copy
    // starts in ascending key order.
    this.orderedGroups.putAll(this.questionGroups);

        // 将类型 6、5 的分组依次移到末尾
        List<Question> list = this.orderedGroups.get(6);
        // A key must be removed and put again to move it, because putting an existing key leaves
        // it in place. Key 6 moves before key 5, so keys 1, 5, 6, 3 become 1, 3, 6, 5.
        if (list != null) {
            this.orderedGroups.remove(Integer.valueOf(6));
            this.orderedGroups.put(6, list);
        }

        list = this.orderedGroups.get(5);
        if (list != null) {
            this.orderedGroups.remove(Integer.valueOf(5));
            this.orderedGroups.put(5, list);
        }

}

    @Override
    public int getCount() {
        int count = 0;
        ArrayMap<Integer, List<Question>> map = this.questionGroups;
        if (map != null) {
            count = map.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (this.questionGroups == null) {
            return null;
        } else {
            // Builds the key array on every call; position must be below the key count, or the
            // array index throws.
            return this.questionGroups.get(this.orderedGroups.keySet().toArray(new Integer[0])[position]);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.tk_item_submit_list, parent, false);
        }

        SubmitListItemView itemView = (SubmitListItemView)convertView;
        // Set on each bind because convertView may be a recycled row.
        itemView.setUIEventListener(this.uiEventListener);
        // Walks keys in display order until index reaches position. With order 1, 3, 6, 5 and
        // position 2, the loop stops on 6. If position is past the end, type keeps the last key;
        // with no keys it stays 1.
        int index = 0;
        int type = 1;
        Iterator<Integer> iterator = this.orderedGroups.keySet().iterator();

        while(iterator.hasNext()) {
            Integer key = iterator.next();
            type = key;
            if (index == position) {
                break;
            }

            ++index;
        }

        itemView.setData(this.questionGroups.get(type), type);
        return convertView;
    }
}
