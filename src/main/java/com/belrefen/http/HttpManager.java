/*
 * Holds one OkHttp client and one Retrofit instance for the whole process. init(Application) must
 * run before the first getInstance, because the private constructor throws while app is null. The
 * constructor sets up a disk cache under the app's cache directory, body-level logging through
 * Logger.e and 20-second timeouts, then builds Retrofit against the default base url.
 * buildRetrofit replaces that Retrofit for every later createService call, and the response
 * converter unwraps each reply from its ApiResponse envelope.
 */
package com.belrefen.http;

import android.app.Application;
import android.util.Log;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.http.converter.GsonConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpManager {

    /*全局上下文*/
    private static Application app;
    /*请求地址*/
    private String baseUrl = ApiUrls.apideaBaseUrl();
    /*缓存地址*/
    private File cacheDir;
    /*http客户端*/
    private OkHttpClient client;
    /*okhttp构建器*/
    private OkHttpClient.Builder clientBuilder;
    /*缓存*/
    private Cache cache;
    /*retrofit*/
    private Retrofit retrofit;
    /*retrofit构建器*/
    private Retrofit.Builder retrofitBuilder;


    /**
     * 获取单例
     *
     * @return HttpManager
     */
    public static HttpManager getInstance() {
        // Locking on the class keeps concurrent first calls from creating two instances.
        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
            }
        }
        return instance;
    }

    private static HttpManager instance;

    /**
     * 初始化HttpManager，使用EasyHttp请先必须在Application中调用此方法！
     *
     * @param app 应用上下文
     */
    public static void init(Application app) {
        // Only the static context is stored here; a client that was already built is not rebuilt.
        HttpManager.app = app;
    }

    /**
     * 默认构造函数
     */
    private HttpManager() {
        // 需要在Application中调用此方法，保证全局获取
        if (app == null) {
            // The message names EasyHttp.init(), but the method that sets app is HttpManager.init.
            throw new RuntimeException("请先在全局Application中调用 EasyHttp.init() 初始化！");
        }
        // 设置OKHttp缓存
        try {
            if (cacheDir == null) {
                cacheDir = new File(app.getCacheDir(), "request_cache");
            }
            // 创建一个缓存实例，设置缓存目录和大小
            if (cache == null) {
                // 10 * 1024 * 1024 = 10,485,760 bytes. If creating the cache throws, cache stays
                // null, the error is only logged, and the client is built without a disk cache.
                cache = new Cache(cacheDir, 10 * 1024 * 1024L);
            }
        } catch (Exception e) {
            Log.e("OKHttp", "Could not create http cache", e);
        }

        // 设置 Log
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(HttpManager::log);
        // BODY level logs the headers and full bodies of every request and response.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


        clientBuilder = new OkHttpClient.Builder();

        client = clientBuilder
                .cache(cache)
                .addInterceptor(logInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        createRetrofit();

    }

    private HttpManager createRetrofit() {
        // 使用默认的baseUrl创建retrofit
        return buildRetrofit(baseUrl);
    }

    private static void log(String message) {
        Logger.e(message);
    }

    /**
     * 根据指定的url创建retrofit
     *
     * @param baseUrl url of retrofit
     * @return this manager, for createService
     */
    public HttpManager buildRetrofit(String baseUrl) {
        // Each call rebuilds the Retrofit instance on the same client, so the cache, logging and
        // timeouts carry over to the new base url.
        retrofitBuilder = new Retrofit.Builder();

        retrofit = retrofitBuilder
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();

        return this;
    }

    /**
     * 创建api请求服务
     *
     * @param service  api service
     * @param <T>      泛型
     * @return  T
     */
    public <T> T createService(Class<T> service) {

        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }

        if (retrofit == null) {

            createRetrofit();
        }
        // Each call returns a proxy built from whichever Retrofit instance buildRetrofit set last.
        return retrofit.create(service);
    }


}
