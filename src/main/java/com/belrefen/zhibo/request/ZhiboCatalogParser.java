package com.belrefen.zhibo.request;

import com.belrefen.base.BaseApplication;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of one live course, as stored with its downloads: the file "<course id>.zb", a JSON
 * list of lessons in Zhibo's fields (id, seriesId, title, vid, sourceId, encyptType).
 */
public class ZhiboCatalogParser {

    public List<Zhibo> zhiboList = new ArrayList<>();

    /** Reads the course's stored lessons into zhiboList. */
    public ZhiboCatalogParser(TaskCallback callback, short code, String courseId) {
        byte[] stored = FileUtils.readFile(BaseApplication.getInstance(), courseId + ".zb");
        List<Zhibo> lessons = stored == null ? null : JsonUtil.parseList(new String(stored), Zhibo.class);
        if (lessons != null) {
            zhiboList.addAll(lessons);
        }
    }
}
