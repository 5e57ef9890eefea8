/*
 * Groups static helpers: cancelling request objects after detaching their listeners, testing
 * strings for blankness, appending source and student parameters to a URL, and converting
 * full-width characters to half-width.
 */
package com.belrefen.util.misc;

import com.belrefen.account.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.OkHttpRequest;
import com.belrefen.util.callback.ThreadRequest;

public class Utils {

	/**
	 * 安全停止线程
	 */
	public static final void releaseTask(ThreadRequest task) {
		// The listener is detached before cancel(), and a task that already reports itself
		// cancelled is left as it is.
		if (null != task && !task.isCancelled()) {
			task.releaseListener();
			task.cancel();
		}
	}

	/**
	 * 安全停止 Loader
	 */
	public static final void releaseLoader( OkHttpRequest loader ) {
		if ( null != loader && !loader.isCancelled() ) {
			loader.releaseListener();
			loader.cancel();
		}
	}

	/**
	 * 释放线程
	 */
	public static final void releaseAll( Object... objects ) {
		// An explicit null array returns at once. Only ThreadRequest elements are released; any
		// other type, OkHttpRequest included, is skipped.
		if ( null == objects ) {
			return;
		}
		for ( Object o : objects ) {
			if ( o instanceof ThreadRequest ) {
				releaseTask( (ThreadRequest) o );
			}
		}
	}

	/**
	 * 判断 {@link  String} 是否 "null" 或 空
	 */
	public static boolean isBlankString(String oldStr) {
		// Also true for the literal text "null" with any surrounding whitespace, so " null "
		// counts as blank. The match is case-sensitive, so "NULL" does not count.
		return (oldStr == null || "null".equals(oldStr.trim()) || oldStr.trim()
				.length() == 0);
	}

	/**
	 * 为链接追加来源和学员标识参数
	 */
	public static final String buildSourceUrl(String url) {
		if ( isBlankString( url ) ) {
			return null;
		}

		StringBuilder sBuilder = new StringBuilder( url );

		// Picks the joining character: "a.html" gets "?", "a?x=1" gets "&", and "a?" or "a?x=1&"
		// get nothing added.
		if ( !url.endsWith( "?" ) ) {
			if ( url.contains( "?" ) ) {
				if ( !url.endsWith( "&" ) ) {
					sBuilder.append( "&" );
				}
			} else {
				sBuilder.append( "?" );
			}
		}

		// student_flag is always written and is left empty when the student id is blank, so the
		// result then ends in "student_flag=".
		sBuilder.append( "source=" ).append( "32" ).append( "&" ).append( "student_flag=" );
		String studentId = User.me().getSheQunStudentId();
		if (!CommonUtils.isBlank( studentId )) {
			sBuilder.append( studentId );
		}
		return sBuilder.toString();
	}

	/**
	 * 全角转半角
	 *
	 * @param input String.
	 * @return 半角字符串.
	 */
	public static String toHalfWidth(String input) {
		// input must be non-null. Characters outside the full-width range, other than the
		// full-width space, are copied unchanged.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) { // 全角空格为12288，半角空格为32
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) { // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
