package com.belrefen.gensee.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.gensee.R;
import com.belrefen.gensee.view.ChatItemView;
import com.gensee.chat.msg.AbsChatMessage;

import java.util.List;

/**
 * Rows of the live room's public chat.
 */
class ChatAdapter extends BaseAdapter {

    private List<AbsChatMessage> messages;

    /** Drops the rows; the list given to setData is left as it is. */
    void clear() {
        messages = null;
        notifyDataSetChanged();
    }

    void setData(List<AbsChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_chat_item, parent, false);
        }
        ((ChatItemView) convertView).setData(messages.get(position), position);
        return convertView;
    }
}
