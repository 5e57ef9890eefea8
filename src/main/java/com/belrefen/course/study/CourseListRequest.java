/*
 * Fetches the current user's course list and parses it into SubscribeBean objects. buildParams
 * fills the project, subject and student ids from User.me() together with the action chosen at
 * construction. parseData builds the list, which sendWithBody returns.
 */
package com.belrefen.course.study;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListRequest extends StatusJsonRequest {

	/**
	 * Stays null until a reply with a non-empty course_list arrives; a blank or empty reply leaves
	 * the earlier value.
	 */
	private ArrayList<SubscribeBean> subscribes;
	/**
	 * action is set per instance when the request is constructed.
	 */
	private String action;


	public CourseListRequest(TaskCallback pCallback, boolean isAllCourse, short pTaskId) {
		super(pCallback, pTaskId);
		// true asks for the full course list, and false for the sub list.
		action = isAllCourse ? "getCourseList" : "getCourseSubList";
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.tkCourseUrl;
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("project_id",User.me().getProjectId() + "");
		params.put("subject_id",User.me().getSubjectId() + "");
		params.put("student_id", User.me().getStudentId()+"");
		MediaTypeHelper.putActionParam(params, action);
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (CommonUtils.isBlank(data)) {
			return;
		}
		JSONObject json = new JSONObject(data);

		JSONArray array = json.optJSONArray("course_list");

		// Entries that are not JSON objects are skipped.
		if (null != array && array.length() >0 ){
			subscribes = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (null !=obj){
					subscribes.add(new SubscribeBean(obj));
					
				}
			}
		}
		
		
	}
	
	
	/**
	 * Returns the parsed list, or null if no non-empty course_list has been parsed.
	 */
	public ArrayList<SubscribeBean> sendWithBody(){
		return subscribes ;
	}

}
