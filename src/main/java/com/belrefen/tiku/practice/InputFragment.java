package com.belrefen.tiku.practice;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.request.CorrectRequest;
import com.belrefen.util.callback.TaskCallback;

/** Reports an error in the current question: what is wrong (stem, answer, analysis) and a text. */
public class InputFragment extends BaseFragment2 implements TaskCallback {
    private RadioGroup typeGroup;
    private EditText inputText;
    private CorrectRequest correctTask;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_input;
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(R.string.tk_correct_title);
        typeGroup = (RadioGroup) root.findViewById(R.id.rg_error_type);
        inputText = (EditText) root.findViewById(R.id.et_question_input);
        root.findViewById(R.id.tk_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tk_submit_btn) {
            int checked = typeGroup.getCheckedRadioButtonId();
            if (checked == -1) {
                toast(R.string.tk_correct_pick_type);
                return;
            }
            int type = typeGroup.indexOfChild(typeGroup.findViewById(checked)) + 1;
            showProgressDialog();
            correctTask = new CorrectRequest(ExamHolder.getInstance().currentQuestion.getItemId(), 0, type,
                    inputText.getText().toString().trim(), this, (short) 1);
            correctTask.start();
        } else {
            finish();
        }
    }

    @Override
    public void onTaskBack(short code) {
        hideProgressDialog();
        if (correctTask.message != null) {
            toast(correctTask.message);
            return;
        }
        toast(R.string.tk_correct_done);
        finish();
    }

    @Override
    public void onClose() {
        CommonUtils.cancelTask(correctTask);
    }
}
