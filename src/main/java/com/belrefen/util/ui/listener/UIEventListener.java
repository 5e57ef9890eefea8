package com.belrefen.util.ui.listener;

public interface UIEventListener {

    void update(short event, Object... args);
}
