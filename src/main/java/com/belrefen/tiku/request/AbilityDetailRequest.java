/*
 * Requests the ability assessment for the current user's project and subject. It parses the JSON
 * response into an AbilityDetail and an optional list of Recommend ads. buildParams sets the
 * default url and the two ids, then ApiConfig adds the "abilityAssess" action. parseData fills the
 * two public fields.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.tiku.model.AbilityDetail;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the ability assessment of the current subject.
 */
public class AbilityDetailRequest extends StatusJsonRequest {

	public AbilityDetail detail;
	/**
	 * Stays null unless the response has a non-empty ads array.
	 */
	public List<Recommend> recommends;

	public AbilityDetailRequest(TaskCallback caller, short cmd) {
		super(caller, cmd);
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiConfig.defaultUrl;

		Map<String, String> params = new ArrayMap<>();

		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", User.me().getSubjectId());
		ApiConfig.putParams(params, "abilityAssess");

		return params;
	}

	@Override
	protected void parseData(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		detail = new AbilityDetail();
		
		// optInt yields 0 for a missing key, so a missing flag reads as not recommended.
		detail.setRecommend(jsonObject.optInt("isrecommend") == 1);
		detail.setRecomCourseId(jsonObject.optInt("recommend_course_id"));
		detail.setRecomCourseName(jsonObject.optString("recommend_course_name"));
		detail.setReportTime(jsonObject.optString("report_time"));
		detail.setTotal(jsonObject.optInt("item_total"));
		detail.setStudySuggest(jsonObject.optString("study_suggest"));
		detail.setAssessSuggest(jsonObject.optString("assess_suggest"));

		// A missing score becomes -1 rather than 0, so it can be told apart from a real zero
		// score.
		detail.setScore((float) jsonObject.optDouble("score", -1));
		detail.setAccuracy(jsonObject.optInt("accuracy"));
		
		JSONArray arr = jsonObject.optJSONArray("trend_analysis");
		if (arr!=null && arr.length() > 0) {
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				// getJSONObject throws JSONException if an element is not an object, which aborts
				// the rest of the parse.
				AbilityDetail.Analysis e = new AbilityDetail.Analysis(arr.getJSONObject(i));
				detail.addAnalysise(e);
			}
		}
		
		JSONObject obj = jsonObject.optJSONObject("wrong_knowledge_point");
		
		if (obj != null) {
			arr = obj.optJSONArray("top5");
			//其他章节占比
			AbilityDetail.KnowledgePoint other = new AbilityDetail.KnowledgePoint();
			// This catch-all entry is added before the top-five entries.
			other.setTitle("其他");
			// optDouble without a default gives NaN when other_rate is missing.
			other.setRate((float) obj.optDouble("other_rate"));
			detail.addKnowledge(other);
			
			if (arr != null && arr.length() > 0) {
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					// optJSONObject yields null for a non-object element, and that null goes to
					// KnowledgePoint.parse unchanged.
					AbilityDetail.KnowledgePoint e = AbilityDetail.KnowledgePoint.parse(arr.optJSONObject(i));
					detail.addKnowledge(e);
				}
			}
		}
		
		arr = jsonObject.optJSONArray("ads");
		
		if (arr != null&&arr.length()>0) {
			recommends = new ArrayList<>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				recommends.add(new Recommend(o));
			}
		}
	}

}
