package com.belrefen.util;

import com.belrefen.base.BaseApplication;
import com.xiaoneng.chat.ChatLauncher;

/**
 * Opens questions and answers: the customer-service chat.
 */
public final class QaNavigator {

    public static void open() {
        ChatLauncher.open(BaseApplication.getInstance());
    }
}
