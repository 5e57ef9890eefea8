package com.belrefen.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belrefen.common.ui.dialog.ProgressDialog;

/**
 * The loading dialog of a fragment, kept by its fragment manager.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ProgressDialog(getActivity());
    }
}
