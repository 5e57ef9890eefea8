/*
 * Retrofit declarations for two shared endpoints, each returned as an RxJava Observable. POST
 * methods send the map as form fields, and GET methods send it as query parameters.
 */
package com.belrefen.account.api;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import com.belrefen.account.model.MessageNotificationBean;

import io.reactivex.Observable;

import java.util.Map;

public interface CommonApi {

    @FormUrlEncoded
    @POST("v1/common/post")
    Observable<Integer> postCommonValue(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/common/post")
    Observable<Integer> postCommonStatus(@FieldMap Map<String, Object> map);

    /**
     * The same GET path is parsed as a notification bean here and as an Integer below, depending
     * on which method is called.
     */
    @GET("v1/common/get")
    Observable<MessageNotificationBean> getCommonMessages(@QueryMap Map<String, Object> map);

    @GET("v1/common/get")
    Observable<Integer> getCommonInt(@QueryMap Map<String, String> map);

}
