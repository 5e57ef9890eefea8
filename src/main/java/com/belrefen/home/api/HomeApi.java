/*
 * Retrofit service that fetches the home page data as an RxJava Observable, using the given map as
 * query parameters.
 */
package com.belrefen.home.api;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import com.belrefen.home.model.HomePageBean;

import io.reactivex.Observable;

import java.util.Map;

public interface HomeApi {
    @GET("ZqcyIndex")
    Observable<HomePageBean> fetchHomePage(@QueryMap Map<String, String> routeParameters);
}
