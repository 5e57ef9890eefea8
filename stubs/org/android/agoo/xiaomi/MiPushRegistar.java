// Stand-in for Umeng/agoo's Xiaomi push channel (org.android.agoo.xiaomi.MiPushRegistar): no
// vendor push service here, registering does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) { }
}
