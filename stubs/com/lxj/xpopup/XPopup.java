// Stand-in for XPopup 1.x (com.lxj.xpopup.XPopup): XPopup.get(context).asCustom(popup).show()
// shows a custom popup view; here in a plain framework Dialog (see core.BottomPopupView).
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class XPopup {

    private final Context context;
    private BottomPopupView popup;

    private XPopup(Context context) {
        this.context = context;
    }

    public static XPopup get(Context context) {
        return new XPopup(context);
    }

    public XPopup asCustom(BottomPopupView popup) {
        this.popup = popup;
        return this;
    }

    public void show() {
        popup.show(context);
    }
}
