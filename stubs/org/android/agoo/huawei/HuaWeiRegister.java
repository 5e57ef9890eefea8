// Stand-in for Umeng/agoo's Huawei push channel (org.android.agoo.huawei.HuaWeiRegister): no
// vendor push service here, registering does nothing.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) { }
}
