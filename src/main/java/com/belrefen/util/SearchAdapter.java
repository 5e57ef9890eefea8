package com.belrefen.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView: the items whose text contains what was typed, at most
 * maxMatch of them (all when maxMatch is negative).
 */
public class SearchAdapter<T> extends ArrayAdapter<T> {

    private final List<T> allItems;
    private final int maxMatch;

    public SearchAdapter(Context context, int layout, T[] items, int maxMatch) {
        super(context, layout, new ArrayList<>(Arrays.asList(items)));
        this.allItems = Arrays.asList(items);
        this.maxMatch = maxMatch;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> matches = new ArrayList<>();
                String key = constraint == null ? "" : constraint.toString().trim();
                for (T item : allItems) {
                    if (maxMatch >= 0 && matches.size() >= maxMatch) {
                        break;
                    }
                    if (String.valueOf(item).contains(key)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                setNotifyOnChange(false);
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
