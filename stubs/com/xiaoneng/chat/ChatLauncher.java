// Stand-in for the app's launcher of the Xiaoneng (NTalker) customer-service chat
// (com.xiaoneng.chat.ChatLauncher). The chat service is not part of this build: opening it only
// tells the user, in a toast, that online consulting is not available.
package com.xiaoneng.chat;

import android.content.Context;
import android.widget.Toast;

public class ChatLauncher {
    /** Label of the page the next chat is opened from (e.g. "Android_优惠券"). */
    public static String sourcePage = "Android";

    private static String appName;
    private static String userAvatar;

    public static void init(Context context, String name) {
        appName = name;
    }

    public static void setUserAvatar(String avatarUrl) {
        userAvatar = avatarUrl;
    }

    public static void open(Context context) {
        openChat(context, sourcePage);
    }

    public static void launch(Context context) {
        openChat(context, sourcePage);
    }

    public static void launchChat(Context context, String page) {
        openChat(context, page);
    }

    public static void openChat(Context context, String page) {
        Toast.makeText(context, "在线咨询暂不可用", Toast.LENGTH_SHORT).show();
    }
}
