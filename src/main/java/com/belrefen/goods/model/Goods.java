/*
 * Holds one purchasable goods item built from a server JSON object, and passes it between Android
 * components as a Parcelable. The JSON constructor fills the scalar fields and builds nested
 * ProductInfo, Tag, ShareInfo and SalesmanInfo objects. The Parcel constructor and writeToParcel
 * carry the same fields in one fixed order. targetIndexProductInfoResourseWrapper flattens the
 * resource wrappers of one ProductInfo and keeps the result in a per-index cache, which
 * setProductInfos clears. The cache is not parcelled, so an unparcelled copy rebuilds it on first
 * request.
 */
package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.belrefen.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Goods implements Parcelable {

    private long buyNum;// 购买数量
    private long buyNumFalse;
    private int buyType;// 购买方式: 1:积分， 2:现金
    private double pointPrice;
    private double showPrice;

    private boolean isBuy;

    /**
     * Null, not empty, when the JSON has no non-empty product_info array. Null array entries are
     * skipped, so its size can be smaller than the JSON array's.
     */
    private List<ProductInfo> productInfos;

    /**
     * Follows the same rule as productInfos: null unless tag_list is a non-empty array, with null
     * entries skipped.
     */
    private List<Tag> mTagList;
    private long id;
    private long goodsId;
    private String horizontalImg;
    private String verticalImg;
    private long projectId;
    private long subjectId;
    private long columnId;
    private String title;
    private String price;
    private long startTime;
    private long endTime;
    private long courseTimes;
    private String teacherAvatar;
    private String teacherName;

    private String summary;
    private String subhead;
    /**
     * Public and read from order_id; it is parcelled second, right after id.
     */
    public long orderId;

    public Goods() {
    }

    public Goods(long goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added or moved in one
     * method must be mirrored in the other, or every later read takes the wrong bytes.
     */
    protected Goods(Parcel in) {
        id = in.readLong();
        orderId = in.readLong();
        title = in.readString();
        summary = in.readString();
        teacherAvatar = in.readString();
        subhead = in.readString();
        teacherName = in.readString();
        verticalImg = in.readString();
        horizontalImg = in.readString();
        buyNum = in.readLong();
        buyNumFalse = in.readLong();
        buyType = in.readInt();
        price = in.readString();
        showPrice = in.readDouble();
        pointPrice = in.readDouble();
        columnId = in.readLong();
        goodsId = in.readLong();
        projectId = in.readLong();
        subjectId = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        courseTimes = in.readLong();
        // A list written as null by writeTypedList comes back as null here, so the
        // null-means-absent rule from the JSON constructor survives the round trip.
        productInfos = in.createTypedArrayList(ProductInfo.CREATOR);
        mTagList = in.createTypedArrayList(Tag.CREATOR);
        allResourceWrappers = in.createTypedArrayList(ResourceWrapper.CREATOR);
        summaryUrl = in.readString();
        fund_url = in.readString();
        // isBuy travels as one byte, 1 for true and 0 for false.
        isBuy = in.readByte() != 0;
        // Nested Parcelables are read with their own class loader so their CREATOR can be found.
        shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        salesmanInfo = in.readParcelable(SalesmanInfo.class.getClassLoader());
        homeworkContent = in.readString();
        route = in.readString();
    }

    /**
     * Android uses this field to rebuild Goods from a Parcel and to size arrays of them.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    public String getSubhead() {
        return subhead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private String summaryUrl;

    public String getSummaryUrl() {
        return summaryUrl;
    }

    private String fund_url;

    public String getFund_url() {
        return fund_url;
    }

    private ShareInfo shareInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    private SalesmanInfo salesmanInfo;

    public SalesmanInfo getSalesmanInfo() {
        return salesmanInfo;
    }

    /**
     * Missing keys fall back to the org.json defaults: 0 for the numbers, false for is_buy, and
     * NaN for show_price and point_price.
     */
    public Goods(JSONObject json) {
        id = json.optLong("id");
        orderId = json.optLong("order_id");
        title = json.optString("title");
        summary = json.optString("summary");
        teacherAvatar = json.optString("teacher_avatar");
        teacherName = json.optString("teacher_name");
        verticalImg = json.optString("vertical_img");
        horizontalImg = json.optString("horizontal_img");

        buyNum = json.optLong("buy_num");
        buyNumFalse = json.optLong("buy_num_false");
        buyType = json.optInt("buy_type");
        price = json.optString("price");
        showPrice = json.optDouble("show_price");
        pointPrice = json.optDouble("point_price");

        isBuy = json.optBoolean("is_buy");

        columnId = json.optLong("column_id");
        goodsId = json.optLong("goods_id");
        projectId = json.optLong("project_id");
        subjectId = json.optLong("subject_id");
        startTime = json.optLong("start_time");
        endTime = json.optLong("end_time");
        // course_times falls back to -1 when the key is missing or not a number, unlike the
        // no-argument and goodsId constructors, which leave it at 0.
        courseTimes = json.optLong("course_times", -1);

        summaryUrl = json.optString("summary_url");
        fund_url = json.optString("fund_url");
        subhead = json.optString("subhead");
        homeworkContent = json.optString("homework");
        route = json.optString("route");

        JSONArray jsonArray = json.optJSONArray("product_info");
        if (jsonArray != null && jsonArray.length() > 0) {
            productInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                ProductInfo productInfo = new ProductInfo(jsonObject);
                productInfos.add(productInfo);
            }
        }

        JSONArray tag = json.optJSONArray("tag_list");
        if (tag != null && tag.length() > 0) {
            mTagList = new ArrayList<>();
            for (int i = 0; i < tag.length(); i++) {
                JSONObject jsonObject = tag.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                Tag tagObject = new Tag(jsonObject);
                mTagList.add(tagObject);
            }
        }

        // shareInfo and salesmanInfo stay null unless the JSON holds an object under share_info or
        // salesman_info.
        JSONObject jsonObject = json.optJSONObject("share_info");
        if (jsonObject != null) {
            shareInfo = new ShareInfo(jsonObject);
        }

        JSONObject salesman_json = json.optJSONObject("salesman_info");
        if (salesman_json != null) {
            salesmanInfo = new SalesmanInfo(salesman_json);
        }
    }

    public long getId() {
        return id;
    }

    public String getHorizontalImg() {
        return horizontalImg;
    }

    public String getVerticalImg() {
        return verticalImg;
    }

    public long getProjectId() {
        return projectId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public long getColumnId() {
        return columnId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Times are stored in seconds and multiplied by 1000 before formatting, so startTime 1 is
     * passed as 1000 ms. The two formatted dates are joined with " - ".
     */
    public String curriculaTime() {
        String startTimeStr = DateUtils.formatDotDate(startTime * 1000);
        String endTimeStr = DateUtils.formatDotDate(endTime * 1000);

        return startTimeStr + " - " + endTimeStr;
    }

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }

    /**
     * Returns null instead of throwing when the list is absent or the index is past its end. Only
     * the upper bound is checked, so the index must be non-negative.
     */
    public ProductInfo getProductInfo(int targetIndex) {
        if (productInfos == null) {
            return null;
        }

        if (targetIndex >= productInfos.size()) {
            return null;
        }

        ProductInfo productInfo = productInfos.get(targetIndex);
        if (productInfo == null) {
            return null;
        }

        return productInfo;
    }

    public long getCourseTimes() {
        return courseTimes;
    }

    public String getSummary() {
        return summary;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public long getBuyNum() {
        return buyNum;
    }

    public long getBuyNumFalse() {
        return buyNumFalse;
    }

    public int getBuyType() {
        return buyType;
    }

    public double getShowPrice() {
        return showPrice;
    }

    /**
     * buyType 2 means cash and 1 means points. Any other value, including the default 0, makes
     * both isCashBuy and isPointBuy false.
     */
    public boolean isCashBuy() {
        return buyType == 2;
    }

    public boolean isPointBuy() {
        return buyType == 1;
    }

    public List<Tag> getTagList() {
        return mTagList;
    }

    private String route;

    public String getRoute() {
        return route;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public double getPointPrice() {
        return pointPrice;
    }

    /**
     * Public and read from the homework key; it is parcelled just before route.
     */
    public String homeworkContent;


    /**
     * Writes in the same order the Parcel constructor reads. The cache is left out, so it starts
     * empty in the copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(orderId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(teacherAvatar);
        dest.writeString(subhead);
        dest.writeString(teacherName);
        dest.writeString(verticalImg);
        dest.writeString(horizontalImg);
        dest.writeLong(buyNum);
        dest.writeLong(buyNumFalse);
        dest.writeInt(buyType);
        dest.writeString(price);
        dest.writeDouble(showPrice);
        dest.writeDouble(pointPrice);
        dest.writeLong(columnId);
        dest.writeLong(goodsId);
        dest.writeLong(projectId);
        dest.writeLong(subjectId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(courseTimes);
        dest.writeTypedList(productInfos);
        dest.writeTypedList(mTagList);
        dest.writeTypedList(allResourceWrappers);
        dest.writeString(summaryUrl);
        dest.writeString(fund_url);
        dest.writeByte((byte) (isBuy ? 1 : 0));
        dest.writeParcelable(shareInfo, flags);
        dest.writeParcelable(salesmanInfo, flags);
        dest.writeString(homeworkContent);
        dest.writeString(route);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setHorizontalImg(String horizontalImg) {
        this.horizontalImg = horizontalImg;
    }

    public void setVerticalImg(String verticalImg) {
        this.verticalImg = verticalImg;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Clearing the cache keeps targetIndexProductInfoResourseWrapper from returning wrappers built
     * from the replaced list. Edits made to the list returned by getProductInfos do not clear it.
     */
    public void setProductInfos(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
        cache.clear();
    }

    public void setCourseTimes(long courseTimes) {
        this.courseTimes = courseTimes;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setBuyNum(long buyNum) {
        this.buyNum = buyNum;
    }

    public void setBuyNumFalse(long buyNumFalse) {
        this.buyNumFalse = buyNumFalse;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public void setShowPrice(double showPrice) {
        this.showPrice = showPrice;
    }

    public void setPointPrice(double pointPrice) {
        this.pointPrice = pointPrice;
    }

    public void setTagList(List<Tag> tagList) {
        mTagList = tagList;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setFund_url(String fund_url) {
        this.fund_url = fund_url;
    }

    /**
     * Only the Parcel constructor assigns this list. It is parcelled right after productInfos and
     * mTagList.
     */
    private List<ResourceWrapper> allResourceWrappers;

    /**
     * Maps a productInfos index to its flattened wrapper list. Field initializers run before every
     * constructor body, so it is never null, but it is not parcelled.
     */
    private SparseArray<List<ResourceWrapper>> cache = new SparseArray<>();

    /**
     * Concatenates the resource wrappers of every ProductContent of the ProductInfo at
     * targetIndex, in content order. For example, contents holding 3 and 2 wrappers give one list
     * of 5. A built list is cached and the same instance is returned on later calls, so editing it
     * changes what later callers see. Null results are not cached and are recomputed each time.
     */
    public List<ResourceWrapper> targetIndexProductInfoResourseWrapper(int targetIndex) {
        if (productInfos == null) {
            return null;
        }

        if (targetIndex >= productInfos.size()) {
            return null;
        }

        if (cache.get(targetIndex) != null) {
            return cache.get(targetIndex);
        }

        ProductInfo productInfo = productInfos.get(targetIndex);
        if (productInfo == null) {
            return null;
        }

        // A ProductInfo without a contents list yields null, not an empty list.
        List<ProductContent> productContents = productInfo.getProductContents();
        if (productContents == null) {
            return null;
        }

        List<ResourceWrapper> list = new ArrayList<>();
        for (int i = 0; i < productContents.size(); i++) {
            ProductContent productContent = productContents.get(i);

            // A content whose wrapper list is null adds nothing to the result.
            List<ResourceWrapper> resourceWrapper = productContent.getResourceWrappers();
            if (resourceWrapper != null) {
                list.addAll(resourceWrapper);
            }
        }

        cache.put(targetIndex, list);
        return list;
    }

}
