/*
 * Runs one HTTP request on an AsyncTask thread and reports its task code to a TaskCallback on the
 * main thread. Subclasses set url and requestMode and supply parameters through buildParams. The
 * body reaches parseResponse or parseBytes on the background thread. start executes the task;
 * after the callback the listener is dropped and onFinish runs.
 */
package com.belrefen.util.callback;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;

public abstract class AsyncRequest extends AsyncTask< Void, Void, Void > {

	protected int requestMode;
	protected short taskCode;
	protected ArrayList<Cookie> cookies;
	protected String url;
	protected boolean delayEnabled;
	private TaskCallback listener;

	public AsyncRequest( TaskCallback listener, short task ) {
		this.listener = listener;
		this.taskCode = task;
		// Mode 1 fetches bytes; any other value fetches a string.
		requestMode = 0;
		cookies = null;
		delayEnabled = true;
	}

	protected final Void requestInBackground( Void... params ) {
		if ( delayEnabled ) {
			try {
				Thread.sleep( 386 );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		Map< String, String > map = buildParams();
		String u = url;
		if ( u != null && u.length() > 0 ) {
			try {
				byte[] bytes = null;
				String result = null;
				if ( requestMode == 1 ) {
					// Non-empty parameters select the parameter request; otherwise the cookie list
					// is sent instead.
					if ( map != null && map.size() > 0 ) {
						bytes = HttpUtils.requestBytes( u, map );
					} else {
						bytes = HttpUtils.requestBytesWithCookies( u, cookies );
					}
					if ( !parseBytes( bytes ) ) {
						return null;
					}
				} else {
					if ( map != null && map.size() > 0 ) {
						result = HttpUtils.requestString( u, map );
					} else {
						result = HttpUtils.requestStringWithCookies( u, cookies );
					}
					if ( !parseResponse( result ) ) {
						return null;
					}
				}
			} catch ( Exception e ) {
				// Any failure, including a JSONException from parseResponse, goes to onError. The
				// listener is still called afterwards with the unchanged task code.
				onError( e );
			}
		}
		return null;
	}

	protected void onError( Exception e ) {

	}

	protected abstract Map< String, String > buildParams();

	/**
	 * process result
	 */
	protected boolean parseResponse( String json ) throws JSONException {
		return true;
	}

	/**
	 * process result
	 */
	protected boolean parseBytes(byte[] b) {
		return true;
	}

	@Override
	protected Void doInBackground( Void... params ) {
		return requestInBackground( params );
	}

	@Override
	protected void onPostExecute( Void result ) {
		onResult( result );
	}

	protected final void onResult( Void result ) {
		if ( listener != null) {
			listener.onTaskBack( taskCode );
		}
		// Cleared so the callback fires at most once, even if onResult is reached again.
		listener = null;
		onFinish();
	}

	public final boolean isRunning() {
		return getStatus() == Status.RUNNING;
	}

	public final void start() {
		execute( ( Void ) null );
	}

	public final void clearListener() {
		this.listener = null;
	}

	protected void onFinish() {

	}
}
