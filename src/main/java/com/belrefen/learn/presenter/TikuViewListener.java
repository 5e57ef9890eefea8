/*
 * Receives TikuModelClicker's view events: login prompts, errors, progress flags and the module
 * list.
 */
package com.belrefen.learn.presenter;

public interface TikuViewListener {

    void onNeedLogin();

    void onError(int errorCode, String msg);

    void onResult(boolean isSucc, int flag);

    void onNavigate(Object... data);
}
