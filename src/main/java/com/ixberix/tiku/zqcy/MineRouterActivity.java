/*
 * Turns a deep-link url into in-app navigation and shows no layout of its own. onCreate has
 * ARouter inject the url extra, routeByUrl picks a handler by substring of the link, and the
 * activity then finishes. Each handler either navigates to another ARouter path or sets static
 * pending-tab values on HomeLearnFragment and MainActivity.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.StringUtils;
import com.belrefen.home.fragment.HomeLearnFragment;
import com.belrefen.util.QaNavigator;

@Route(path = "/router/")
public class MineRouterActivity extends Activity {
    /**
     * Filled by ARouter.inject in onCreate from the intent's "url" string extra; routeByUrl and
     * routeStudy read it.
     */
    @Autowired(name = "url")
    String url;

    private void routeByUrl() {
        if(StringUtils.isEmpty(url)) return;
        // A link routed by ARouterHelper.openSchemeUrl comes with its inserted "xxx/" host; without
        // it the link parses as the code's own links do (the part after the scheme first).
        Uri uri = Uri.parse(url.replace("://xxx/", "://"));
        Logger.debug(url);
        if (url.split("\\?")[0].contains("tabbar")) {
            routeTabbar(uri);
        } else if(url.contains("common")){
            routeCommon(uri);
        } else if (url.contains("column")) {
            routeGoods(uri);
        } else if (url.contains("study")) {
            routeStudy(uri);
        }
    }

    /**
     * Dispatches on the exact path: the home index with page=tiku opens /home/activity with
     * from=1, a course detail forwards the url, and a course list passes goods_id as a long.
     */
    private void routeStudy(Uri uri) {
        if("/home/index".equals(uri.getPath())) {
            String tab = uri.getQueryParameter("page");
            if ("tiku".equals(tab)) {
                ARouter.getInstance().build("/home/activity")
                        .withInt("from", 1)
                        .navigation();
            }
        }

        else if("/course/detail/".equals(uri.getPath())){
            // Passes the raw url field rather than the parsed Uri, so any "xxx/" host is forwarded
            // unchanged.
            ARouter.getInstance().build("/study/course/detail/")
                    .withString("url", url)
                    .navigation();
        }
        else if("/course/list".equals(uri.getPath())){
            String goodId = uri.getQueryParameter("goods_id");
            // A missing goods_id becomes 0; a non-numeric one makes parseLong throw, and nothing
            // is opened.
            if(goodId == null) goodId = "0";

            try {
                ARouter.getInstance().build("/course/list")
                        .withLong("goods_id", Long.parseLong(goodId))
                        .navigation();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * page=tiku selects inner tab 1, page=pdf tab 2, and anything else, including no page, tab 0;
     * MainActivity's pending tab is then set to 1 for any /study/ link.
     */
    private void routeTabbar(Uri uri) {
        if ("/study/".equals(uri.getPath())) {
            String tab = uri.getQueryParameter("page");
            if ("tiku".equals(tab)) {
                HomeLearnFragment.pendingTabIndex = 1;
            } else {
                HomeLearnFragment.pendingTabIndex = "pdf".equals(tab) ? 2 : 0;
            }

            MainActivity.setPendingTab(1);
        }
    }

    /**
     * Both goods paths open /course_main/ and differ in the long extra's name (id or goods_id) and
     * the KEY short (33 or 24). A missing or non-numeric id makes Long.parseLong throw, and the
     * catch swallows it, so no navigation happens.
     */
    private void routeGoods(Uri uri) {

        try {
            if ("/goods/list".equals(uri.getPath())) {
                String id = uri.getQueryParameter("id");
                ARouter.getInstance().build("/course_main/")
                        .withLong("id", Long.parseLong(id))
                        .withShort("KEY", ( short )33)
                        .navigation();
            } else if("/goods/detail".equals(uri.getPath())){
                String goodsId = uri.getQueryParameter("id");
                ARouter.getInstance().build("/course_main/")
                        .withLong("goods_id", Long.parseLong(goodsId))
                        .withShort("KEY", ( short )24)
                        .navigation();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Matching uses contains on the path, so order matters: a path holding both "/qa" and "/h5"
     * goes to QaNavigator.open.
     */
    private void routeCommon(Uri uri) {
        String path = uri.getPath();
        if (path == null) return;

        if(path.contains("/qa")){
            QaNavigator.open();
        } else if(path.contains("/h5")){
            // This local url shadows the field: it is the nested url query parameter, opened in
            // the web view only when non-empty.
            String url = uri.getQueryParameter("url");
            if(!StringUtils.isEmpty(url)){
                ARouter.getInstance().build("/webview/webview_activity")
                        .withString("url", url)
                        .navigation();
            }
        } else if(path.contains("exam_point/index")){
            // Same pending state as routeTabbar with page=pdf: inner tab 2 under main tab 1.
            HomeLearnFragment.pendingTabIndex = 2;
            MainActivity.setPendingTab( 1 );
        }

    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Injection must come before routeByUrl, since the url field stays null until then.
        ARouter.getInstance().inject( this );
        routeByUrl();
        // Finishes whether or not any route matched, so this activity does not stay in the back
        // stack.
        finish();
    }


}
