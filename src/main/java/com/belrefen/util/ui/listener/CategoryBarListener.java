package com.belrefen.util.ui.listener;

import android.view.View;

public interface CategoryBarListener {

    void onEvent(View v, int code);
}
