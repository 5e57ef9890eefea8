/*
 * Shows a bottom-anchored dialog for one paper with check-report, repeat and cancel buttons, and
 * passes the choice to a PaperHintListener. onAttach stores the Context that onCreateDialog uses
 * to build the Dialog; onActivityCreated then wires the buttons on that Dialog, and onDetach
 * clears the Context. setPaperInfo supplies the id, title and pdId that each click copies into a
 * MockPaper. Every click, cancel included, dismisses the dialog.
 */
package com.belrefen.goods.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.tiku.model.MockPaper;

public class GoodsPaperHintDialog extends DialogFragment implements View.OnClickListener {

    private Context context;

    private Dialog dialog;

    private int paperId;
    private String paperTitle = "";
    private int pdId;

    public void setPaperInfo(int paperId, String paperTitle, String pdId) {
        this.paperId = paperId;
        this.paperTitle = paperTitle;
        // pdId arrives as a String and is parsed here, so a null or non-numeric value throws
        // NumberFormatException when this method is called, not later on a click.
        this.pdId = Integer.parseInt(pdId);
    }


    public void setListener(PaperHintListener listener) {
        this.listener = listener;
    }

    public interface PaperHintListener {

        void onRepeat(MockPaper mockPaper);

        void onCheckReport(MockPaper mockPaper);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateDialog, so dialog already holds the inflated layout these ids are
        // looked up in.
        TextView btnCheckReport = dialog.findViewById(R.id.course_paper_check_report);
        TextView btnRepeat = dialog.findViewById(R.id.course_paper_repeat);
        TextView btnCancel = dialog.findViewById(R.id.course_paper_cancel);
        btnCheckReport.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private PaperHintListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // A fresh MockPaper is built on each click from the current fields, with etype fixed at 6.
        MockPaper mock = new MockPaper();
        mock.pdId = pdId;
        mock.paperTitle = paperTitle;
        mock.paperId = paperId;
        mock.etype = 6;
        // Cancel matches neither branch and only reaches the dismiss below; a null listener
        // likewise just dismisses.
        if (vId == R.id.course_paper_check_report) {
            if (listener != null) {
                listener.onCheckReport(mock);
            }
        } else if (vId == R.id.course_paper_repeat) {
            if (listener != null) {
                listener.onRepeat(mock);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the Context saved in onAttach; the Dialog is kept in a field for onActivityCreated
        // and onClick.
        dialog = new Dialog(context, R.style.Dialog_Bottom);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.course_dialog_test_paper_hint);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        WindowManager manager = window.getWindowManager();
        Display display = manager.getDefaultDisplay();
        lp.gravity = Gravity.BOTTOM;
        // The width is 80% of the display width, so a 1080 px display gives 864; the cast drops
        // any fraction.
        lp.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lp);
        return dialog;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }
}
