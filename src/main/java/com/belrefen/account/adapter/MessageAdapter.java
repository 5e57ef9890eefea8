/*
 * Shows a list of message notifications in a RecyclerView and turns taps into callbacks. Binding
 * fills each row from a list entry, hides the unread badge when is_read is 1, and wires up the row
 * and its delete button. A row tap hides the badge and, if an ItemListener is set, logs a
 * statistics event and passes on the entry's id and its url with source params appended. Delete
 * removes the entry from the list the adapter holds, animates the removal, then tells the listener
 * the id.
 */
package com.belrefen.account.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.MessageNotificationBean;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.ixberix.tiku.zqcy.R;

import java.util.Iterator;
import java.util.List;

/**
 * Declared with the raw RecyclerView.Adapter type, so the overridden create and bind methods take
 * RecyclerView.ViewHolder and cast to MessageViewHolder themselves.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * May be null, which getItemCount treats as empty; deletions edit this same list in place, so
     * the list passed in by the caller shrinks too.
     */
    private List<MessageNotificationBean.ListBean> items;
    private ItemListener itemListener;

    public MessageAdapter(List<MessageNotificationBean.ListBean> items) {
        this.items = items;
    }

    public void setItems(List<MessageNotificationBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void onBindViewHolder(@NonNull MessageViewHolder messageViewHolder, int i) {
        final MessageNotificationBean.ListBean messageBean = this.items.get(i);
        messageViewHolder.contentView.setText(messageBean.getContent());
        messageViewHolder.timeView.setText(messageBean.getUpdated_time());
        // Any is_read value other than 1, such as 0, shows the badge.
        messageViewHolder.countView.setVisibility(messageBean.getIs_read() == 1 ? View.GONE : View.VISIBLE);
        messageViewHolder.deleteView.setOnClickListener(v -> onDeleteClicked(messageBean, messageViewHolder, v));
        messageViewHolder.itemLayout.setOnClickListener(v -> onItemClicked(messageViewHolder, messageBean, v));
    }

    private void onItemClicked(@NonNull MessageViewHolder holder, MessageNotificationBean.ListBean messageBean, View v) {
        holder.countView.setVisibility(View.GONE);
        if (itemListener != null) {
            StatisticsUtil.onEvent(holder.itemLayout.getContext(), "event_mine_system_msg_item_click");
            itemListener.onItemOpened(messageBean.getId(), CommonUtils.appendSourceParams(messageBean.getUrl()));
        }
    }

    private void onDeleteClicked(MessageNotificationBean.ListBean messageBean, @NonNull MessageViewHolder holder, View v) {
        // Read at click time rather than at bind time, because earlier deletions shift positions;
        // NO_POSITION means the row is no longer bound to data, so nothing is removed.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException; every entry
        // whose id matches is removed, with ids compared as strings.
        Iterator<MessageNotificationBean.ListBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (String.valueOf(iterator.next().getId()).equals(String.valueOf(messageBean.getId()))) {
                iterator.remove();
            }
        }
        // Must come after the removal so getItemCount already returns the smaller size when the
        // animation runs.
        notifyItemRemoved(position);
        if (itemListener != null) {
            itemListener.onItemDeleted(messageBean.getId());
        }
    }

    @NonNull
    public MessageViewHolder inflateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.item_message_notification, viewGroup, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface ItemListener {
        void onItemOpened(int id, String link);
        void onItemDeleted(int id);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Bridges the raw adapter signature to the typed overload above; the cast holds because
        // onCreateViewHolder only ever creates MessageViewHolder.
        onBindViewHolder((MessageViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView contentView;
        private final TextView timeView;
        private final TextView countView;
        private final TextView deleteView;
        private final RelativeLayout itemLayout;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_msg_content);
            timeView = itemView.findViewById(R.id.tv_msg_time);
            countView = itemView.findViewById(R.id.tv_msg_count);
            deleteView = itemView.findViewById(R.id.tv_delete);
            itemLayout = itemView.findViewById(R.id.rl_msg_notification);
        }
    }
}
