/*
 * Static helpers that each send one analytics event by building an EventRequest with no callback
 * and executing it.
 */
package com.belrefen.event;

import android.content.Context;

/**
 * Description: 事件跟踪器
 */
public class EventTracker {

    public static final void trackRegisterSuccess(Context fa) {
        EventInfo eventInfo = new EventInfo("app_register_success");
        EventRequest eventRequest = new EventRequest(null, eventInfo, fa);
        eventRequest.execute();
    }

    public static final void trackWxOauthSuccess(EventInfo eventInfo, Context fa) {
        // A null EventInfo is replaced by a bare one named for WeChat login, so the user JSON is
        // then built from the current user.
        if (eventInfo == null) {
            eventInfo = new EventInfo("app_wx_oauth_success");
        }

        EventRequest eventRequest = new EventRequest(null, eventInfo, fa);
        eventRequest.execute();
    }

    public static final void trackBindPhoneSuccess(Context fa) {
        EventInfo eventInfo = new EventInfo("app_bind_phone_success");
        EventRequest eventRequest = new EventRequest(null, eventInfo, fa);
        eventRequest.execute();
    }
}
