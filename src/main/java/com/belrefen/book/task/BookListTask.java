/*
 * Fetches the book list from the TkBook endpoint with the "getList" action. parseData turns the
 * "booklist" array into BookBean objects, and sendWithBody returns them once the request
 * completes. Both presenters decode their callback codes with the static extractCode and
 * extractFlags methods reached through this class. Those methods are not declared here, so they
 * come from StatusJsonRequest.
 */
package com.belrefen.book.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.book.bean.BookBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.util.callback.TaskCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书籍列表
 */
public class BookListTask extends StatusJsonRequest {

    private List<BookBean> bookList;

    public BookListTask(TaskCallback callback) {
        // Request code 1 is the value BookListPresenter checks for in onTaskBack.
        super(callback, (short) 1);
        setRequestType(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.apideaBaseUrl() + "TkBook";
        Map<String, String> param = new ArrayMap<>();
        ApiUrls.putTokenParams(param, "getList");
        param.put("subject_id", null);
        return param;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        // A blank body leaves bookList null, and that null reaches onNavigate.
        if (CommonUtils.isBlank(json)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(json);
        // optString returns an empty string when "booklist" is missing, and parseList receives
        // that.
        bookList = JsonUtil.parseList(jsonObject.optString("booklist"), BookBean.class);
    }

    public List<BookBean> sendWithBody() {
        return bookList;
    }
}
