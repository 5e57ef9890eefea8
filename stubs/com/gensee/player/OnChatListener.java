// Stand-in for the Gensee live SDK's com.gensee.player.OnChatListener.
package com.gensee.player;

public interface OnChatListener {
    void onChatWithPerson(long toUserId, String toUserName, int fromUserId, String fromUserName, String content, int time);

    void onChatWithPublic(long toUserId, String toUserName, int fromUserId, String fromUserName, String content, int time);

    void onMute(boolean isMute);

    void onPublish(boolean isPublish);

    void onRoomMute(boolean isMute);

    void onReconnection();
}
