package com.belrefen.goods.model;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Goods passed in an Intent and a syllabus read into stages. */
@RunWith(RobolectricTestRunner.class)
public class GoodsModelTest {

    @Test
    public void goodsKeepsRouteAuditionAndPdfThroughAParcel() throws Exception {
        JSONObject json = new JSONObject("{\"goods_id\":7,\"title\":\"t\",\"price\":\"9.9\",\"route\":\"app://x\","
                + "\"product_info\":[{\"product_id\":3,\"type\":7,\"product_content\":[{\"id\":1,\"course_id\":2,"
                + "\"resources\":[{\"item_id\":5,\"audition\":1,\"resource\":{\"id\":8,\"discriminator\":\"lecture_note\","
                + "\"path\":\"http://h/a.pdf\",\"sewise\":{\"source_id\":\"s8\",\"encrypt_type\":2}}}]}]}]}");
        Parcel parcel = Parcel.obtain();
        new Goods(json).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Goods copy = Goods.CREATOR.createFromParcel(parcel);

        assertEquals("app://x", copy.getRoute());
        ResourceWrapper wrapper = copy.targetIndexProductInfoResourseWrapper(0).get(0);
        assertTrue(wrapper.canAudition());
        assertEquals(2, wrapper.getProductContentCourseId());
        assertEquals("http://h/a.pdf", wrapper.getResource().getPdfUrl());
        assertEquals("s8", wrapper.getVideoSourceId());
        assertEquals(2, wrapper.getResource().getEncryptType());
    }

    @Test
    public void syllabusIsFlattenedPerChapterWithItsCourse() {
        String body = "{\"code\":100,\"data\":[{\"id\":\"1\",\"name\":\"s\",\"course_id\":\"302\",\"syllabus\":[{\"name\":\"c1\","
                + "\"children\":[{\"id\":10,\"name\":\"part\",\"children\":[{\"id\":11,\"item_id\":\"11\",\"name\":\"v\",\"children\":[],"
                + "\"resource\":{\"id\":901,\"discriminator\":\"video\",\"sewise\":{\"source_id\":\"src\",\"encrypt_type\":1}}}]},"
                + "{\"id\":12,\"name\":\"note\",\"children\":[]}]}]}]}";
        List<StageBean> stages = new ArrayList<>();
        new CourseStudyCatalog().parseJson(ResponseBody.create(MediaType.parse("application/json"), body), stages);

        List<SectionBean> sections = stages.get(0).getSyllabus().get(0).getChildren();
        assertEquals(3, sections.size());
        assertEquals(1, sections.get(0).getArrayType());
        assertEquals(0, sections.get(1).getArrayType());
        assertEquals("src", sections.get(1).getResource().getSewise().getSource_id());
        assertEquals(302, sections.get(1).getCourseId());
        assertEquals(1, sections.get(2).getArrayType());
    }
}
