package com.belrefen.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Action sheet at the bottom of the screen: a list of choices and a cancel button.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ActionListener {
        void onItemClick(ConfirmDialog dialog, int which);

        /** isCancel is true when closed without a choice. */
        void onDismiss(ConfirmDialog dialog, boolean isCancel);
    }

    private String[] items;
    private String cancelText;
    private ActionListener listener;
    private boolean chosen;

    public static class Builder {
        private final Context context;
        private final FragmentManager manager;
        private final ConfirmDialog dialog = new ConfirmDialog();

        public Builder(Context context, FragmentManager manager) {
            this.context = context;
            this.manager = manager;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCancelText(int resId) {
            dialog.cancelText = context.getString(resId);
            return this;
        }

        public Builder setItems(String[] items) {
            dialog.items = items;
            return this;
        }

        public Builder setListener(ActionListener listener) {
            dialog.listener = listener;
            return this;
        }

        public ConfirmDialog show() {
            dialog.show(manager, "ConfirmDialog");
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.parseColor("#f2f2f2"));
        String[] list = items == null ? new String[0] : items;
        for (int i = 0; i < list.length; i++) {
            final int which = i;
            TextView item = row(context, list[i], density);
            item.setOnClickListener(v -> {
                chosen = true;
                if (listener != null) {
                    listener.onItemClick(this, which);
                }
                dismiss();
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
            lp.bottomMargin = 1;
            body.addView(item, lp);
        }
        TextView cancel = row(context, cancelText == null ? context.getString(android.R.string.cancel) : cancelText, density);
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        lp.topMargin = (int) (6 * density);
        body.addView(cancel, lp);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(body);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static TextView row(Context context, String text, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, !chosen);
        }
    }
}
