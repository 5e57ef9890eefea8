// Stand-in for the Xiaoneng (NTalker) chat SDK listener cn.xiaoneng.uiapi.OnChatmsgListener.
package cn.xiaoneng.uiapi;

public interface OnChatmsgListener {
    void onChatMsg(boolean isClientSend, String settingId, String uid, String nickname, long time,
                   boolean isSelfMsg, int unreadCount, String content);
}
