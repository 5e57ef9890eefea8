// Stand-in for the channel reader (com.channel.reader.helper.ChannelHelper) that reads the
// distribution channel written into the APK: here it is the manifest's <meta-data> "CHANNEL"
// (or "UMENG_CHANNEL"), or null when there is none.
package com.channel.reader.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelHelper {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) return null;
            Object channel = meta.get("CHANNEL");
            if (channel == null) channel = meta.get("UMENG_CHANNEL");
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
