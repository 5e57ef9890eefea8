/*
 * Wraps the goods and course network calls and course sharing. loadCatalog and loadGoods build a
 * parameter map, send it through a Retrofit GoodsApi made for MediaTypeHelper's host, bind the
 * stream to the caller's fragment lifecycle, and report results to the given callback. share opens
 * the share panel for a course. Each call builds its own map and observer, so an instance keeps no
 * state between calls.
 */
package com.belrefen.goods.api;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.belrefen.account.model.User;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.course.model.CourseDetailCatalogWrapBean;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.goods.callback.CatalogCallback;
import com.belrefen.goods.callback.GoodsCallback;
import com.belrefen.goods.api2.GoodsApi;
import com.belrefen.goods.model.Goods;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.mob.MobSDK;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRequest {
    // 分享
    public void share(Context context, String courseUrl, String courseName, String courseDesc) {
        // MobSDK is initialised on every share before the panel is built. The panel is shown with
        // the application context, not the context passed in.
        MobSDK.init(context.getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(courseName);
        // 标题链接
        oks.setTitleUrl(courseUrl);
        // 分享文本
        oks.setText(courseDesc);
        // 分享图片
        oks.setImageUrl("https://images.example/uploadimgs/tmp/upload/201901/16/c7317_20190116110236.png");
        // 链接
        oks.setUrl(courseUrl);
        // 隐藏的平台
        oks.addHiddenPlatform("WechatFavorite");
        // Four share platforms are hidden in total, counting WechatFavorite above; every other
        // configured platform stays visible.
        oks.addHiddenPlatform("QZone");
        oks.addHiddenPlatform("QQ");
        oks.addHiddenPlatform("SinaWeibo");
        oks.show(context.getApplicationContext());
    }

    /**
     * The map carries the API path under "uri" and the current user's student id, so User.me()
     * must be available. Binding to provider ties the subscription to the fragment's lifecycle
     * events.
     */
    public void loadCatalog(final CatalogCallback callback, String goods_id, LifecycleProvider<FragmentEvent> provider) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uri", "v1/course/detailList");
        map.put("goods_id", goods_id);
        map.put("sid_to", "uid");
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("service", "milano");
        // Only a successful response reaches onSuccess; this observer has no failure handling of
        // its own.
        HttpManager.getInstance().buildRetrofit(MediaTypeHelper.getHost()).createService(GoodsApi.class).getCourseDetailCatalog(map)
                .compose(LifecycleTransformer.bind(provider))
                .subscribe(new ApiObserver<CourseDetailCatalogWrapBean>() {
                    @Override
                    protected void onSuccess(CourseDetailCatalogWrapBean data) {
                        handleCatalog(data);
                    }

                    protected void handleCatalog(CourseDetailCatalogWrapBean wrapBean) {
                        callback.onCatalogLoaded(wrapBean.SaasCourses);
                        callback.onError(wrapBean.IsListen);
                    }
                });
    }

    /**
     * Reads data.info from the raw body into a Goods and passes it to onGoodsLoaded. A read or
     * JSON failure only prints its trace and skips onGoodsLoaded. onFinished runs in the finally
     * block either way, so the caller's progress dialog closes once a body arrives.
     */
    public void loadGoods(final GoodsCallback callback, String goods_id, LifecycleProvider<FragmentEvent> requestCallbackBridge) {
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", String.valueOf(goods_id));
        map.put("student_id", User.me().getSheQunStudentId());
        HttpManager.getInstance().buildRetrofit(MediaTypeHelper.getHost()).createService(GoodsApi.class).getGoodsDetails(map)
                .compose(LifecycleTransformer.bind(requestCallbackBridge)).subscribe(new ApiObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                handleResponse(data);
            }

            protected void handleResponse(ResponseBody body) {
                try {
                    String string = body.string();
                    JSONObject object = new JSONObject(string).getJSONObject("data").optJSONObject("info");
                    Goods goods = new Goods(object);
                    callback.onGoodsLoaded(goods);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    callback.onFinished();
                }
            }
        });
    }
}
