// Stand-in for the Gensee live SDK's com.gensee.taskret.OnTaskRet: result of a player request.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean ret, int id, String desc);
}
