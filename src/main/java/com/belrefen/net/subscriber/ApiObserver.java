/*
 * RxJava Observer that turns a request's outcome into callbacks: onNext calls onSuccess and then
 * onFinish, and onError maps the error to a code. ApiException codes 104 and 11020025 open the
 * account login screen, and 104 also logs the user out and calls onLoggedOut. Other API codes,
 * JSON parse errors and all other throwables reach onFailure.
 */
package com.belrefen.net.subscriber;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.net.exception.ApiException;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        // onFinish runs after every error.
        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            switch (exception.getCode()) {
                case 104:// 重新登录
                    ARouterHelper.navigateToAccountLogin();
                    // Logs out with the application context, because the observer holds no Context
                    // of its own.
                    User.me().logout(BaseApplication.getInstance().getApplicationContext());
                    onLoggedOut();
                    break;
                case 11020025:
                    // This code only redirects to login; it does not log out or call onFailure or
                    // onLoggedOut.
                    ARouterHelper.navigateToAccountLogin();
                    break;
                default:
                    onFailure(((ApiException) e).getCode(), ((ApiException) e).getMessage());
                    break;
            }
        } else if (e instanceof JsonSyntaxException) {
            onFailure(-11, e.getMessage());
        } else {
            // Network and other errors, with the local code -1.
            onFailure(-1, e.getMessage());
        }
        onFinish();
        e.printStackTrace();
    }

    protected abstract void onSuccess(T t);

    public void onFailure(int code, String message) {
    }

    public void onLoggedOut() {
    }

    /**
     * 请求结束（成功或失败）后调用
     */
    public void onFinish() {
    }

    /**
     * onFinish is called from onNext and onError, not here, so it runs once per emitted item and
     * not when the stream completes.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        if (t instanceof String) {
            String ts = (String) t;
        }
        onSuccess(t);
        onFinish();
    }
}
