/*
 * Receives TikuLauncher's outcome; onNavigate and onAction both carry the syllabus list, then the
 * right id.
 */
package com.belrefen.learn.presenter;

public interface TikuCallback {

    void onStart3();

    void onError(int error, String msg);

    void onResult(boolean isSucc, int flag);

    void onNavigate(Object... data);

    void onAction(Object... datas);

}
