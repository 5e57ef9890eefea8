package com.belrefen.common.ui.dialog;

/**
 * What a dialog reports: the action (-1021 confirm, -1022 cancel, -1023 closed by a touch outside,
 * each followed by -1024 closed; -1025 shown), the id of the view that caused it (0 for none) and
 * the time given back by CustDialogActivity.setDialogCallback, which tells dialogs apart.
 */
public interface DialogCallback {

    void onEvent(int action, int id, long param);
}
