/*
 * Confirm dialog fragment with a configurable message, button labels and layout. The chainable
 * setters store settings, and onViewCreated applies them once the layout exists; onCreateView
 * first removes the title and makes the window background transparent. Each button dismisses the
 * dialog and then calls the listener; confirm passes the stored timestamp and data. show resets
 * two private DialogFragment fields by reflection, then adds the fragment through a transaction
 * committed with state loss allowed.
 */
package com.belrefen.common.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belrefen.common.R;

import java.lang.reflect.Field;

/**
 * 自定义Dialog 默认：
 * 没有标题 只有两个按钮确认和取消
 * 取消按钮可以隐藏
 */
public class DialogBuilder extends DialogFragment {

    /**
     * -1 means the default fm_confirm_dialog layout. A custom layout needs the dialog_msg_text and
     * dialog_confirm ids, while dialog_cancel may be absent.
     */
    private int layoutRes = -1;

    public DialogBuilder() {
    }


    /**
     * The framework recreates fragments with the no-arg constructor, so values passed here are not
     * restored after recreation.
     */
    @SuppressLint("ValidFragment")
    public DialogBuilder(String message) {
        this.message = message;
        // The timestamp is taken at construction unless setTimestamp replaces it, and is handed
        // back unchanged in onConfirm.
        timestamp = System.currentTimeMillis();
    }

    @SuppressLint("ValidFragment")
    public DialogBuilder(String message, @LayoutRes int layoutRes) {
        this.message = message;
        this.layoutRes =layoutRes;

        timestamp = System.currentTimeMillis();
    }

    @SuppressLint("ValidFragment")
    public DialogBuilder(String message, @LayoutRes int layoutRes, Object data){
        this.data = data;
        this.message = message;
        this.layoutRes =layoutRes;

        timestamp = System.currentTimeMillis();
    }



    private static final String TAG = "f";
    private ConfirmDialogListener listener;
    private long    timestamp;
    private Object data;

    /**
     * Applied only as cancel-on-touch-outside; the back key is not affected.
     */
    private boolean cancelable = true;

    public DialogBuilder setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private String  message;
    private int     confirmTextColor;
    private Dialog  dialog;
    private TextView messageText;
    private TextView confirmText;
    private TextView cancelText;
    /**
     * Any value above 0 hides the cancel button; only setButtonText sets it.
     */
    private int cancelHideFlag;

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    private String confirmLabel;
    private String cancelLabel;

    public DialogBuilder setCancelText(String cancelLabel) {
        this.cancelLabel = cancelLabel;
        return this;
    }

    public DialogBuilder setConfirmText(String confirmLabel) {
        this.confirmLabel = confirmLabel;
        return this;
    }

    /**
     * One button only: the confirm button with this text, the cancel button hidden.
     */
    public DialogBuilder setButtonText(String confirmLabel) {
        this.confirmLabel = confirmLabel;
        cancelHideFlag = 1;
        return this;
    }

    /**
     * Zero keeps the layout's own colour, so a colour value of 0 cannot be set.
     */
    public void setConfirmTextColor(int color){
        this.confirmTextColor = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        // Must come before the content view is set, which is why it runs here rather than in
        // onViewCreated.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setCanceledOnTouchOutside(cancelable);

        if (layoutRes == -1)
            return inflater.inflate(R.layout.fm_confirm_dialog, container, false);
        else
            return inflater.inflate(layoutRes, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        messageText = (TextView) view.findViewById(R.id.dialog_msg_text);
        // Empty or null texts leave the layout's default text in place.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }

        confirmText = (TextView) view.findViewById(R.id.dialog_confirm);
        if (!TextUtils.isEmpty(confirmLabel)) {
            confirmText.setText(confirmLabel);
        }
        if(confirmTextColor!=0){
            confirmText.setTextColor(confirmTextColor);
        }
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener runs with the dialog already closing.
                dismiss();
                if (listener != null) {
                    // data is passed as one varargs element, so the listener reads it as data[0],
                    // which is null when no data was given.
                    listener.onConfirm(timestamp, data);
                }
            }
        });

        cancelText = (TextView) view.findViewById(R.id.dialog_cancel);
        // A layout without a cancel button ends setup here.
        if (cancelText == null)
            return;
        // A hidden cancel button gets no click listener.
        if (cancelHideFlag > 0) {
            cancelText.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            cancelText.setText(cancelLabel);
        }
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public interface ConfirmDialogListener {
        void onConfirm(long timestamp, Object ... data);

        void onCancel();
    }

    /**
     * Reflection failures are only printed, and the dialog is still added. commitAllowingStateLoss
     * lets the transaction run even after the host has saved its state, where a plain commit would
     * throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {


        try {
            // The fields are looked up on the support DialogFragment class itself because
            // getDeclaredField does not see superclass fields through this subclass.
            Class c = Class.forName("android.support.v4.app.DialogFragment");
            Object obj = this;
            Field dismissed = c.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(obj, false);
            Field shownByMe = c.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(obj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
