package com.belrefen.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One product of a goods item (type 2 = question bank, 7 = old course) with its contents.
 */
public class ProductInfo implements Parcelable {

    private long productId;
    private int type;
    private List<ProductContent> productContents;

    public ProductInfo(JSONObject json) {
        productId = json.optLong("product_id");
        type = json.optInt("type");
        JSONArray array = json.optJSONArray("product_content");
        if (array != null) {
            productContents = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    productContents.add(new ProductContent(item));
                }
            }
        }
    }

    protected ProductInfo(Parcel in) {
        productId = in.readLong();
        type = in.readInt();
        productContents = in.createTypedArrayList(ProductContent.CREATOR);
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    public long getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    public List<ProductContent> getProductContents() {
        return productContents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeInt(type);
        dest.writeTypedList(productContents);
    }
}
