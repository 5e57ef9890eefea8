package com.belrefen.tiku.adapter;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/** Notes of a question: writer and text. */
public class NoteListAdapter extends RecyclerBaseAdapter<Note> {

    public NoteListAdapter(UIEventListener listener, List<Note> data, int layoutId) {
        super(listener, data, layoutId);
    }

    @Override
    protected void onBind(ViewHolder holder, int position, List<Note> datas) {
        Note note = datas.get(position);
        holder.setText2(R.id.tv_note_name, note.getNickname());
        holder.setText2(R.id.tv_note_content, note.getContent());
    }
}
