/*
 * Runs one HTTP request on its own thread through HttpHelper and reports its task code to a
 * TaskCallback on the main looper. run may sleep first, then gathers parameters from buildParams
 * and sends a GET, a POST or a POST with a custom body. The string or byte response goes to the
 * subclass on this worker thread. run then always posts message 1, which ThreadHandler turns into
 * the listener call and onFinish. A cancelled request never reaches the listener.
 */
package com.belrefen.util.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;

public abstract class ThreadRequest extends Thread {

    // 2 for a byte response, otherwise a string response
    protected int responseType;
    // 1 for GET, 2 for POST
    private int requestType;

    protected HttpHelper httpClient;
    private Handler mainHandler;
    private TaskCallback listener;
    protected short taskCode;
    protected String url;
    public Map< String, String > params;
    /**
     * Volatile because the worker thread, the main looper and the cancelling thread all read or
     * set it.
     */
    private volatile boolean cancelled;
    private boolean delayBeforeRun = true;
    private boolean useFormBody;
    /**
     * Sleep before the request, in milliseconds, unless disableDelay was called.
     */
    protected int delayMillis = 386;

    public ThreadRequest( TaskCallback listener, short taskCode ) {
        this.taskCode = taskCode;
        this.listener = listener;
        responseType = 1;
        // New requests are POSTs that return a string until this is changed.
        requestType = 2;
        httpClient = new HttpHelper();
        mainHandler = new ThreadHandler( Looper.getMainLooper() );
    }

    public void setRequestType( int requestType ) {
        if ( requestType != 1 && requestType != 2 ) {
            throw new IllegalArgumentException( "requestType must be GET or POST" );
        }
        this.requestType = requestType;
    }
    
    protected abstract Map< String, String > buildParams();

    protected void onError( Exception e ) {
    }

    protected void onStringResponse( String json ) throws JSONException {
    }

    protected void onBytesResponse( byte[] bytes ) {
    }

    private void sendWithBody() {
        // createRequestBody returns null unless overridden. This path always posts, whatever
        // requestType says.
        HttpHelper.HttpBody body = createRequestBody();
        String response = null;
        byte[] bytes = null;
        httpClient.setBody( body );
        try {
            if ( responseType == 2 ) {
                bytes = httpClient.postBytes( url );
                if ( !cancelled ) {
                    onBytesResponse( bytes );
                }
            } else {
                response = httpClient.postString( url );
                if ( !cancelled ) {
                    onStringResponse( response );
                }
            }
        } catch ( Exception e ) {
            onError( e );
            // Sets the failure bit, so task 5 is reported as 0x4005.
            taskCode |= 0x4000;
        }
    }

    private void sendRequest() {
        String response = null;
        boolean isGet = requestType == 1;
        byte[] bytes = null;
        try {
            if ( responseType == 2 ) {
                bytes = isGet ? httpClient.getBytes( url ) : httpClient.postBytes( url );
                if ( !cancelled ) {
                    onBytesResponse( bytes );
                }
            } else {
                response = isGet ? httpClient.getString( url ) : httpClient.postString( url );
                if ( !cancelled ) {
                    onStringResponse( response );
                }
            }
        } catch ( Exception e ) {
            onError( e );
            taskCode |= 0x4000;
        }
    }

    public HttpHelper.HttpBody createRequestBody() {
        return null;
    }

    public void run() {
        if ( delayBeforeRun ) {
            try {
                Thread.sleep( delayMillis );
            } catch ( InterruptedException e ) {
                e.printStackTrace();
            }
        }
        params = buildParams();
        httpClient.setParams(params);

        // A request cancelled during the delay, or with no url, is not sent, but the completion
        // message is still posted.
        if ( !cancelled && !TextUtils.isEmpty( url ) ) {
            if ( useFormBody ) {
                sendWithBody();
            } else {
                sendRequest();
            }
        }
        // Sent in every case; the handler decides whether the listener hears about it.
        mainHandler.sendEmptyMessage( 1 );
    }

    protected final void enableFormBody() {
        useFormBody = true;
    }

    protected final void disableDelay() {
        delayBeforeRun = false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    class ThreadHandler extends Handler {

        public ThreadHandler( Looper looper ) {
            super( looper );
        }

        @Override
        public void handleMessage( Message msg ) {
            if ( cancelled || msg.what != 1 ) {
                return;
            }
            // Marks the request finished, so any later message is ignored.
            cancelled = true;
            if ( listener != null ) {
                listener.onTaskBack( taskCode );
                listener = null;
            }
            // Releases the helper; a later cancel sees null and skips it.
            httpClient = null;
            onFinish();
        }
    }

    public final void cancel() {
        cancelled = true;
        if ( httpClient != null ) {
            httpClient.cancel();
        }
        releaseListener();
        // Here onFinish runs on the caller's thread, not on the main looper.
        onFinish();
    }

    public final void releaseListener() {
        this.listener = null;
    }

    protected void onFinish() {

    }
}
