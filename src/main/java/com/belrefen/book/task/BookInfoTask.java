/*
 * Fetches one book's details from the TkBook endpoint. buildParams sets the url and supplies
 * book_id together with the token parameters for the "getOne" action. parseData reads the
 * "book_info" object into a BookBean, which sendWithBody returns once the request completes.
 */
package com.belrefen.book.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.book.bean.BookBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoTask extends StatusJsonRequest {

    private long bookId;
    private BookBean book;

    public BookInfoTask(TaskCallback callback, long id) {
        // Request code 1 is the value BookInfoPresenter checks for in onTaskBack.
        super(callback, (short) 1);
        bookId = id;
    }

    @Override
    protected Map<String, String> buildParams() {
        // The url is assigned inside buildParams, so it is set every time the parameters are
        // built.
        url = ApiUrls.apideaBaseUrl() + "TkBook";
        Map<String, String> params = new ArrayMap<>();
        params.put("book_id", String.valueOf(bookId));
        ApiUrls.putTokenParams(params, "getOne");
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        // A blank body leaves book null, and the presenter then passes null to onNavigate.
        if (CommonUtils.isBlank(json)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(json);
        // optString returns an empty string when "book_info" is absent; what parseObject makes of
        // that decides the result.
        book = JsonUtil.parseObject(jsonObject.optString("book_info"), BookBean.class);
    }

    public BookBean sendWithBody() {
        return book;
    }
}
