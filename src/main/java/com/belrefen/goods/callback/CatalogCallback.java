/*
 * Receives a loaded course catalog list, or a message string, from GoodsRequest.loadCatalog.
 */
package com.belrefen.goods.callback;

import com.belrefen.course.model.CourseDetailCatalogBean;

import java.util.List;

public interface CatalogCallback {
    void onError(String message);

    void onCatalogLoaded(List<CourseDetailCatalogBean> catalogList);
}
