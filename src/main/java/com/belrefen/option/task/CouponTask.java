package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.option.model.CouponBean;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The user's coupons, split by state: 1 unused, 2 used, 3 expired. */
public class CouponTask extends StatusJsonRequest {

    private final List<CouponBean> unused = new ArrayList<>();
    private final List<CouponBean> used = new ArrayList<>();
    private final List<CouponBean> expired = new ArrayList<>();

    public CouponTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.redEnvelopeUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getCouponList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray list = new JSONArray(data);
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            CouponBean c = new CouponBean();
            c.name = o.optString("name");
            c.amount = o.optInt("amount");
            c.minAmount = o.optInt("min_amount");
            c.expireDate = o.optString("expire_date");
            int state = o.optInt("state");
            (state == 2 ? used : state == 3 ? expired : unused).add(c);
        }
    }

    public List<CouponBean> getUnusedCoupons() {
        return unused;
    }

    public List<CouponBean> getUsedCoupons() {
        return used;
    }

    public List<CouponBean> getExpiredCoupons() {
        return expired;
    }
}
