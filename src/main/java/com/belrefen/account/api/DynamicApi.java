/*
 * Retrofit declarations where each call carries its full target in the url argument, which
 * replaces the base URL. Every method returns the raw ResponseBody, so the caller does its own
 * parsing. POST methods send the map as form-encoded fields, and the single GET sends it as query
 * parameters.
 */
package com.belrefen.account.api;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

public interface DynamicApi {

    /**
     * Only this method sends a fixed desktop-browser User-Agent header; the other methods leave
     * that header to the client's defaults.
     */
    @Headers({"User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.80 Safari/537.36"})
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postWithUserAgent(@Url String url, @FieldMap Map<String, String> map);

    /**
     * The methods below declare identical requests and differ only in name.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postOtherLogin(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postBindWechat(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForgetPassword(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> sendSmsCode(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> otherLogin(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> passwordLogin(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> loginByCode(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> registerByCode(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> bindGdStudent(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> sendLoginCode(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Each map entry is added to the given url as a query parameter; for example, a map of k to v
     * adds k=v to the query string.
     */
    @GET
    Observable<ResponseBody> getUrl(@Url String url, @QueryMap Map<String, String> map);
}
