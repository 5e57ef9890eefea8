package com.belrefen.gensee.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrefen.common.util.DisplayUtil;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the emoticon panel: count emoticons from page * 18 on; a tap hands the emoticon to
 * the listener.
 */
public class FaceAdapter extends BaseAdapter {

    private final List<Map.Entry<String, Drawable>> faces;
    private final SelectAvatarInterface listener;
    private final Context context;

    public FaceAdapter(Context context, SelectAvatarInterface listener, int page, int count) {
        this.context = context;
        this.listener = listener;
        List<Map.Entry<String, Drawable>> all = new ArrayList<>(SpanResource.getBrowMap(context).entrySet());
        faces = all.subList(page * 18, page * 18 + count);
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position).getKey();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            int size = (int) (40 * DisplayUtil.density);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        final Map.Entry<String, Drawable> face = faces.get(position);
        view.setImageDrawable(face.getValue());
        view.setOnClickListener(v -> listener.selectAvatar(face.getKey(), face.getValue()));
        return view;
    }
}
