/*
 * Declares Retrofit GET endpoints that each return an RxJava Observable: a paper-status lookup,
 * three calls to the shared v1/common/get path and a goods-details call. The three common calls
 * differ only in how query parameters are passed and whether the body is typed or left raw.
 */
package com.belrefen.goods.api2;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.belrefen.course.model.CourseDetailCatalogWrapBean;
import com.belrefen.course.model.CourseListBean;
import com.belrefen.goods.model.TestPaperStatusBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

public interface GoodsApi {
    @GET("tiku?act=getPaperStatus")
    Observable<TestPaperStatusBean> getPaperStatus(@Query("student_id") int userId, @Query("token") String token,
                                            @Query("session_id") String session_id, @Query("paper_id") int paper_id);

    /**
     * The body comes back as raw ResponseBody, so the subscriber must read and parse it itself.
     */
    @GET("v1/common/get")
    Observable<ResponseBody> getCommonData(@Query("uri") String uri, @Query("course_id") String courseId,
                                          @Query("service") String service, @Query("sid_to") String sid_to,
                                          @Query("student_id") String studentId);

    /**
     * Every map entry becomes a query parameter, with its Object value turned into text by
     * Retrofit's string conversion.
     */
    @GET("v1/common/get")
    Observable<CourseListBean> getCourseList(@QueryMap Map<String, Object> commonMap);

    /**
     * Same path as getCourseList, but the response is converted into the catalog wrapper type.
     */
    @GET("v1/common/get")
    Observable<CourseDetailCatalogWrapBean> getCourseDetailCatalog(@QueryMap Map<String, String> commonMap);

    //goods detail
    @GET("v1/goods/details")
    Observable<ResponseBody> getGoodsDetails(@QueryMap Map<String, String> commonMap);


}
