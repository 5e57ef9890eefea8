package com.belrefen.tiku.practice;

import android.view.View;
import android.widget.EditText;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.event.NoteChangedEvent;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.request.NoteRequestTask;
import com.belrefen.util.callback.TaskCallback;

/**
 * The note editor of the current question. selectedNote, set by the screen that opens it, is the
 * student's note to edit (null writes a new one).
 */
public class NoteHolder extends BaseFragment2 implements TaskCallback {
    public static Note selectedNote;
    private EditText noteText;
    private NoteRequestTask saveTask;
    private int itemId;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_note_edit;
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(R.string.tk_write_note);
        addRightText(R.string.tk_save).setOnClickListener(this);
        itemId = NoteFragment.noteItemId(ExamHolder.getInstance().currentQuestion);
        noteText = (EditText) root.findViewById(R.id.et_question_input);
        if (selectedNote != null) {
            noteText.setText(selectedNote.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topright) {
            showProgressDialog();
            saveTask = new NoteRequestTask(this, (short) 1, selectedNote == null ? 0 : selectedNote.getId(), itemId,
                    true, 1, "saveNote");
            saveTask.content = noteText.getText().toString().trim();
            saveTask.start();
        } else {
            finish();
        }
    }

    @Override
    public void onTaskBack(short code) {
        hideProgressDialog();
        if (saveTask.resultCode != 100) {
            toast(saveTask.message);
            return;
        }
        postRxBus(new NoteChangedEvent(itemId));
        toast(R.string.tk_note_saved);
        finish();
    }

    @Override
    public void onClose() {
        CommonUtils.cancelTask(saveTask);
    }
}
