package com.belrefen.goods.api2;

import c.b.f;
import c.b.t;
import c.b.u;

import com.belrefen.course.model.CourseDetailCatalogWrapBean;
import com.belrefen.course.model.CourseListBean;
import com.belrefen.goods.model.TestPaperStatusBean;

import io.a.e_2;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Paths here are fixed strings. The three "v1/common/get" calls share one path and differ only in
 * their query values and in the type each result is decoded to.
 */
public interface GoodsApi {
    @f(a = "tiku?act=getPaperStatus")
    e_2<TestPaperStatusBean> getPaperStatus(@t(a = "student_id") int userId, @t(a = "token") String token,
                                            @t(a = "session_id") String session_id, @t(a = "paper_id") int paper_id);

    /**
     * The raw body is returned, so the caller parses it itself.
     */
    @f(a = "v1/common/get")
    e_2<ResponseBody> getCommonData(@t(a = "uri") String uri, @t(a = "course_id") String courseId,
                                          @t(a = "service") String service, @t(a = "sid_to") String sid_to,
                                          @t(a = "student_id") String studentId);

    /**
     * Same path as getCommonData, but the caller supplies every query value through the map.
     */
    @f(a = "v1/common/get")
    e_2<CourseListBean> getCourseList(@u Map<String, Object> commonMap);

    @f(a = "v1/common/get")
    e_2<CourseDetailCatalogWrapBean> getCourseDetailCatalog(@u Map<String, String> commonMap);

    //goods detail
    @f(a = "v1/goods/details")
    e_2<ResponseBody> getGoodsDetails(@u Map<String, String> commonMap);


}
