package com.belrefen.tiku.practice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.NoteListAdapter;
import com.belrefen.tiku.event.NoteChangedEvent;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.NoteRequestTask;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/** All notes of the current question; "write" opens the note editor on the student's own note. */
public class NoteFragment extends BaseFragment2 implements TaskCallback {
    private final List<Note> notes = new ArrayList<>();
    private NoteListAdapter adapter;
    private NoteRequestTask noteTask;
    private TextView emptyText;
    private int itemId;

    /** A sub-question's notes are filed under its composite question. */
    static int noteItemId(Question q) {
        return q.getPid() > 0 ? q.getPid() : q.getItemId();
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_notes;
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(R.string.tk_notes_title);
        addRightText(R.string.tk_write_note).setOnClickListener(this);
        itemId = noteItemId(ExamHolder.getInstance().currentQuestion);
        emptyText = (TextView) root.findViewById(R.id.tv_empty_txt);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_note);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new NoteListAdapter(null, notes, R.layout.item_simple_notes);
        list.setAdapter(adapter);
        registerRxBus(NoteChangedEvent.class);
        loadNotes();
    }

    private void loadNotes() {
        CommonUtils.cancelTask(noteTask);
        noteTask = new NoteRequestTask(this, (short) 1, 0, itemId, false, 1, "noteList");
        noteTask.start();
    }

    @Override
    protected void doOnNext(Object event) {
        loadNotes();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topright) {
            NoteHolder.selectedNote = null;
            for (Note note : notes) {
                if (note.isMine()) {
                    NoteHolder.selectedNote = note;
                }
            }
            ExamHolder.lastCode = 201;
            sendUIEvent((short) 5);
        } else {
            finish();
        }
    }

    @Override
    public void onTaskBack(short code) {
        if (noteTask.notes == null) {
            toast(noteTask.message);
            return;
        }
        notes.clear();
        notes.addAll(noteTask.notes);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClose() {
        CommonUtils.cancelTask(noteTask);
    }
}
