/*
 * Loads the detail of one goods item. parseData keeps up to three results: the Goods model, the
 * whole info object as a string when the first product entry has content, and an Ad when ad_info
 * is present. When built with a Context and caching enabled, the raw response is first written to
 * a file keyed by the goods id. hasCache checks that file. buildCourse turns such JSON plus
 * download records into an offline MyCourse.
 */
package com.belrefen.goods.request;

import android.content.Context;

import com.belrefen.video.UrlBuilder;
import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.goods.model.Ad;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：商品详情接口
 */
public class GoodsDetailRequest extends CodedJsonRequest {

    public MyCourse course;
    private final long goodsId;
    private Goods goods;
    private Ad ad;
    private boolean loadGoods;
    private String productContent;
    private boolean switchMode;

    private Context context;
    private String responseJson;
    private boolean cacheEnabled = false;

    /**
     * Delegates with client case 1, which sets loadGoods to true, and then overwrites it with the
     * caller's value. Passing false skips building Goods in parseData.
     */
    public GoodsDetailRequest(TaskCallback c, long goodsId, boolean loadGoods, boolean
            switchMode) {
        this(c, goodsId, (short) 1, switchMode);
        this.loadGoods = loadGoods;
        this.switchMode = switchMode;
    }

    public GoodsDetailRequest(TaskCallback c, long goodsId, short clientCase, boolean
            switchMode) {
        super(c, clientCase);
        loadGoods = true;
        this.goodsId = goodsId;
        this.switchMode = switchMode;
        load();
    }

    /**
     * This is the only constructor that sets context and cacheEnabled, and cacheJson and hasCache
     * both depend on them. loadGoods keeps its default of false here, and switch mode is always
     * on.
     */
    public GoodsDetailRequest(TaskCallback callback, Context context, long courseId, boolean
            cacheEnabled) {
        super(callback, (short) 1);
        this.goodsId = courseId;
        this.cacheEnabled = cacheEnabled;
        this.context = context;
        switchMode = true;

        load();
    }


    private void load() {
        setRequestType(1);
    }

    private void cacheJson() {
        // An empty response is never written, so it cannot replace an earlier cache file.
        if (responseJson.length() > 0) {
            FileUtils.writeBytes(context, UrlBuilder.goodsDetailCacheName(goodsId), responseJson.getBytes());
            // The file is read back only to log the write.
            if (FileUtils.readBytes(context, UrlBuilder.goodsDetailCacheName(goodsId)) != null) {
                Logger.debug("bytes " + "saveJson :: " + UrlBuilder.goodsDetailCacheName(goodsId));
            }
        }
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.galaxyBaseUrl() + "v1/goods/details";
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("goods_id", String.valueOf(goodsId));
        parmas.put("student_id", User.me().getSheQunStudentId());
        // Switch mode adds is_switch=1 and type=order to the goods_id and student_id parameters.
        if (switchMode) {
            parmas.put("is_switch", "1");
            parmas.put("type", "order");
        }
        return parmas;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        // Caching runs before parsing, so a response that later fails JSON parsing is still
        // written to the file.
        if (cacheEnabled) {
            responseJson = json;
            cacheJson();
        }
        JSONObject object = new JSONObject(json);
        JSONObject info = object.optJSONObject("info");
        if (info != null) {
            if (loadGoods) {
                goods = new Goods(info);
            }

            JSONArray proInfoArray = info.optJSONArray("product_info");
            if (proInfoArray != null && proInfoArray.length() > 0) {
                JSONObject proInfo = proInfoArray.optJSONObject(0);
                if (proInfo != null) {
                    JSONArray resArray = proInfo.optJSONArray("product_content");
                    if (resArray != null && resArray.length() > 0) {
                        // Stores the whole info object as text, not the product_content array. It
                        // is set only when the first product_info entry has a non-empty
                        // product_content.
                        productContent = object.optString("info");
                    }
                }
            }
        }

        // Without ad_info the method returns early and ad keeps its earlier value, which is null
        // on a new request.
        if (object.optJSONObject("ad_info") == null) {
            return;
        }
        ad = new Ad();
        ad.parseAdDetail(object.optJSONObject("ad_info"));
    }

    // 将商品构建成course
    public void buildCourse(String json, List<GDownloadInfo> downloadInfos) {
        // Malformed JSON is caught and printed, and course keeps whatever value it had before the
        // call.
        try {
            JSONObject infoObj = new JSONObject(json);
            JSONObject info = infoObj.optJSONObject("info");
            goods = new Goods(info);
            List<ResourceWrapper> resourceWrappers = goods.targetIndexProductInfoResourseWrapper(0);
            course = new MyCourse();
            course.setName(info.optString("title"));
            course.setId(info.optLong("goods_id"));
            course.setPicUrl(info.optString("horizontal_img"));
            course.setType("3");

            List<ResourceWrapper> filterResList = new ArrayList<ResourceWrapper>();
            for (int i = 0; i < resourceWrappers.size(); i++) {
                ResourceWrapper wrapper = resourceWrappers.get(i);
                for (int j = 0; j < downloadInfos.size(); j++) {
                    GDownloadInfo downloadInfo = downloadInfos.get(j);
                    if (downloadInfo.getId() == wrapper.getId()) {
                        wrapper.setLocalUrl(downloadInfo.getFileSavePath());
                        wrapper.setdState(downloadInfo.getState());
                        filterResList.add(wrapper);
                        break;
                    }
                }
            }

            if (filterResList.size() > 0) {
                course.setResourceWrapperList(filterResList);
            } else {
                course = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the info text captured by parseData, or null when the first product entry had no
     * content.
     */
    public String enqueueGet() {
        return productContent;
    }

    public Goods enqueueForm() {
        return goods;
    }

    public com.belrefen.goods.model.Ad getAd() {
        return ad;
    }

    /**
     * Any file of 5 bytes or less counts as no cache. For example, a 5-byte file returns false and
     * a 6-byte file returns true.
     */
    public boolean hasCache() {
        byte[] bytes = FileUtils.readBytes(context, UrlBuilder.goodsDetailCacheName(goodsId));
        if (bytes != null && bytes.length > 5) {
            return true;
        } else {
            return false;
        }
    }
}
