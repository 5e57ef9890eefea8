// Stand-in for the Gensee live SDK's com.gensee.player.Player. The live room server and player are
// not part of this build: join() reports through the listener, after a second of trying, that the
// room could not be joined (JOIN_CONNECT_FAILED). Public chat works locally: a sent message comes
// back through the chat listener as the room would echo it, from the joining user.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

public class Player {
    /** How long a join tries to connect before it reports the failure, as a room server would. */
    private static final long CONNECT_MILLIS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnChatListener chatListener;
    private InitParam param;

    public void join(Context context, InitParam param, final OnPlayListener listener) {
        this.param = param;
        main.postDelayed(() -> listener.onJoin(OnPlayListener.JOIN_CONNECT_FAILED), CONNECT_MILLIS);
    }

    public void setOnChatListener(OnChatListener listener) {
        chatListener = listener;
    }

    public void chatToPublic(String text, final String rich, final OnTaskRet ret) {
        final long userId = param == null ? 0 : param.getUserId();
        final String name = param == null ? null : param.getNickName();
        final int time = (int) (System.currentTimeMillis() / 1000);
        main.post(() -> {
            if (chatListener != null) chatListener.onChatWithPublic(userId, name, 0, null, rich, time);
            if (ret != null) ret.onTaskRet(true, 0, null);
        });
    }

    public void setGSVideoView(GSVideoView view) { }

    public void setGSDocViewGx(GSDocViewGx view) { }

    public void leave() {
        chatListener = null;
    }

    public void release(Context context) {
        param = null;
    }
}
