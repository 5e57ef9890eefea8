/*
 * Parses the home page payload both into a HomePageBean and by hand into teacher live ads, exam
 * days, books, columns and focus banner ads. paIds is shared static state that HomeConfigRequest
 * writes. Parsing reads the sections in order, and a missing column_goods ends it before the focus
 * banner is read.
 */
package com.belrefen.home.request;

import com.belrefen.book.bean.BookBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.common.util.StringUtils;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.home.ad.bean.Ad;
import com.belrefen.home.model.HomePageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageRequest extends StatusJsonRequest {

	private Map<String, String> params4;
	private List<Ad> teacherLiveAds;
	/**
	 * Static and public. HomeConfigRequest overwrites it on each config reply that has a payload.
	 */
	public static String paIds = "";
	private int leftDays;
	private List<BookBean> bookList;
	private List<SpecialColumn> columns;
	private List<Ad> focusBannerAds;
	private HomePageBean homePageBean;

	/**
	 * Holds the body as it came, set before any parsing that could throw.
	 */
	public String rawJson;

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.baseUrlThird;
		return params4;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (CommonUtils.isBlank(data)) {
			return;
		}
		rawJson = data;
		homePageBean = JsonUtil.fromJson(data, HomePageBean.class);
		JSONObject json = new JSONObject(data);
		// Only object entries become Ads. teacherLiveAds stays null when the array is missing or
		// empty.
		JSONArray array = json.optJSONArray("teacher_live");
		if (array != null && array.length() > 0) {
			teacherLiveAds = new ArrayList<Ad>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o == null) {
					continue;
				}
				Ad ad = new Ad();
				ad.parseAdDetail(o);
				teacherLiveAds.add(ad);
			}
		}
		JSONObject exam_info = json.optJSONObject("exam_info");
		if (exam_info != null) {
			// left_days defaults to 0 when absent, and without exam_info leftDays keeps its last
			// value.
			leftDays = exam_info.optInt("left_days");
		}
		// Books are parsed only when booklist is a non-empty string.
		if (!StringUtils.isEmpty(json.optString("booklist"))) {//解析图书数据
			bookList = JsonUtil.fromJsonList(json.optString("booklist"), BookBean.class);
		}
		JSONObject column_goods = json.optJSONObject("column_goods");
		// Returns early, so a reply without column_goods leaves columns and focusBannerAds unset.
		if (column_goods == null) {
			return;
		}
		JSONArray columnGoods = column_goods.optJSONArray("list");
		if (columnGoods != null && columnGoods.length() > 0) {
			columns = new ArrayList<>();
			for (int i = 0; i < columnGoods.length(); i++) {
				// Every index is turned into a column, including entries that are not objects, for
				// which optJSONObject gives null.
				SpecialColumn column = new SpecialColumn(columnGoods.optJSONObject(i));
				columns.add(column);
			}
		}
		// A missing focusBanner gives an empty string, which the JSONArray constructor rejects
		// with JSONException.
		JSONArray focusBanner = new JSONArray(json.optString("focusBanner"));
		focusBannerAds = new ArrayList<>();
		for (int i = 0; i < focusBanner.length(); i++) {
			JSONObject o = focusBanner.optJSONObject(i);
			if (o == null) {
				continue;
			}
			Ad ad = new Ad();
			ad.parseAdDetail(o);
			focusBannerAds.add(ad);
		}
	}

	/**
	 * Passes a null callback and flag 0 to the base class, so an instance built this way reports
	 * to no callback.
	 */
	protected HomePageRequest() {
		super(null, (short) 0);
	}

}
