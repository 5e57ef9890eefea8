package com.belrefen.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a button only while all the watched inputs hold text: watch the button first, then the
 * inputs, then bind.
 */
public final class InputWatcher implements TextWatcher {

    private View button;
    private final List<TextView> inputs = new ArrayList<>();

    public static InputWatcher getInstance() {
        return new InputWatcher();
    }

    public InputWatcher watch(View view) {
        if (button == null) {
            button = view;
        } else {
            inputs.add((TextView) view);
        }
        return this;
    }

    public void bind() {
        for (TextView input : inputs) {
            input.addTextChangedListener(this);
        }
        afterTextChanged(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (TextView input : inputs) {
            filled &= input.getText().toString().trim().length() > 0;
        }
        button.setEnabled(filled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
