/*
 * Static helpers that turn a route path, a Bundle, a scheme URL or a web URL into ARouter
 * navigations. openRouterUrl always passes its URL to the "/router/" route as the "url" string
 * extra. openSchemeUrl does the same only when ARouter finds no route for the URL.
 */
package com.belrefen.common.arouter;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.util.misc.Utils;

/**
 * 导航跳转等路由行为
 *
 */

public class ARouterHelper {

    /**
     * Looks up a provider implementation of the interface through ARouter; a null class fails at
     * once with a RuntimeException.
     */
    public static final <T> T createService(Class<T> service) {
        if (null == service) {
            throw new RuntimeException("Api service is null!");
        }
        return ARouter.getInstance().navigation(service);
    }

    /**
     * 跳转到登录界面
     */
    public static final void navigateToLogin() {
        ARouter.getInstance().build("/login/activity")
                .withShort("KEY", (short) 1)
                .navigation();
    }

    /**
     * 根据路由名称进行导航跳转
     *
     * @param name
     */
    public static final void navigate(String name) {
        ARouter.getInstance().build(name).navigation();
    }

    /**
     * 根据路由名称和参数进行导航跳转
     *
     * @param name
     * @param bundle
     */
    public static final void navigateWithBundle(String name, Bundle bundle) {
        ARouter.getInstance().build(name).with(bundle).navigation();
    }

    /**
     * 跳转到登录界面
     */
    public static final void navigateToAccountLogin() {
        ARouter.getInstance().build("/account/account_login").navigation();
    }

    /**
     * 处理应用之间跳转的Scheme
     */
    public static final void openSchemeUrl(String url) {
        // Only URLs with the two accepted scheme prefixes are routed; any other URL returns
        // without navigating.
        if (!url.startsWith("tkofzqcy://") && !url.startsWith("tkofkjzc://")) {
            return;
        }
        final StringBuilder builder = new StringBuilder(url);
        if (!url.contains("quizbank.example")) {
            builder.insert(url.indexOf(":") + 3, "xxx/");
            url = builder.toString();
        }
        ARouter.getInstance().build(Uri.parse(url)).navigation(null, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
                // builder holds the URL after any insertion, so the fallback route receives the
                // same URL that failed to match.
                ARouter.getInstance().build("/router/")
                        .withString("url", builder.toString())
                        .navigation();
            }

            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onInterrupt(Postcard postcard) {
            }
        });
    }

    /**
     * 根据URL进行路由分发
     *
     * @param url
     */
    public static void openRouterUrl(String url) {
        ARouter.getInstance().build("/router/")
                .withString("url", url)
                .navigation();
    }

    /**
     * 使用WebView打开网页
     *
     * @param url
     */
    public static void openWebView(String url) {
        if (url == null) return;
        // Null URLs are ignored; only URLs that contain "mtiku" and lack "student_flag" are
        // rewritten by Utils.buildSourceUrl before the web view route opens.
        if (!url.contains("student_flag")
                && url.contains("mtiku")) {
            url = Utils.buildSourceUrl(url);
        }
        ARouter.getInstance().build("/webview/webview_activity")
                .withString("url", url)
                .navigation();
    }
}
