package com.belrefen.common.framework;

import android.net.Uri;

import com.belrefen.util.callback.TaskCallback;

/**
 * A request to the gateway (code/message/data answers) that names its service path in the "uri"
 * parameter; the path rides in the address, so it goes with GET and POST alike.
 */
public abstract class PathJsonRequest extends CodedJsonRequest {

	public PathJsonRequest(TaskCallback callback) {
		super(callback);
	}

	public PathJsonRequest(TaskCallback callback, short code) {
		super(callback, code);
	}

	/** The service path, for example "v1/column/list". */
	protected abstract String getPath();

	/** The gateway address. */
	protected abstract String getBaseUrl();

	/** Another address to use instead of the base one, or null. */
	protected abstract String getSecondaryUrl();

	@Override
	public void execute() {
		String base = getSecondaryUrl() != null ? getSecondaryUrl() : getBaseUrl();
		url = Uri.parse(base).buildUpon().appendQueryParameter("uri", getPath()).build().toString();
		super.execute();
	}
}
