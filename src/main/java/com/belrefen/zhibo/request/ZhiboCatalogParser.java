package com.belrefen.zhibo.request;

import com.belrefen.util.callback.TaskCallback;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of one live course, as stored with its downloads.
 */
public class ZhiboCatalogParser {

    public List<Zhibo> zhiboList = new ArrayList<>();

    public ZhiboCatalogParser(TaskCallback callback, short code, String courseId) {
    }
}
