// Stand-in for the Xiaoneng (NTalker) chat SDK listener cn.xiaoneng.uiapi.OnUnreadmsgListener.
package cn.xiaoneng.uiapi;

public interface OnUnreadmsgListener {
    void onUnReadMsg(String settingId, String uid, String userName, int unreadCount);
}
