/*
 * Base for course requests that map a reply's numeric status to resultType through parseStatus.
 * isSuccess then accepts result types 1 and 4, so parseStatus must run before isSuccess.
 */
package com.belrefen.course.study;

import com.belrefen.util.callback.AsyncRequest;
import com.belrefen.util.callback.TaskCallback;

public abstract class CourseRequest extends AsyncRequest {

	public CourseRequest(TaskCallback callback, short taskId) {
		super(callback, taskId);

	}

	public int resultType;
	public String errorMsg;

	/**
	 * Any status not listed falls to 3; for example, 200 gives 3 and isSuccess returns false.
	 */
	protected final void parseStatus(int status) {
		switch (status) {
		case 1100:
		case 100:
		case 2100:
		case 2200:
		case 2300:
			resultType = 1;
			break;

		case 1101:
		case 2101:
		case 2301:
			resultType = 4;
			break;

		case 105:
		case 104:
		case 999:
		case 553649437:
			resultType = 2;
			break;

		default:
			resultType = 3;
			break;
		}
	}

	public final boolean isSuccess() {
		return 1 == resultType || 4 == resultType;
	}
}
