/*
 * Sends one form-encoded HTTP POST per call on an AsyncTask and hands back either a Gson
 * JsonObject or a failure message through an HttpRequestCallback on the main thread. sendRequest
 * starts the task. doInBackground builds _httpPost, picks a plain or HTTPS-only client, parses a
 * 200 body, and turns any exception into errorMessage. With a positive timeout, a Timer calls
 * abort, which aborts the live post and cancels the task so onCancelled reports an abort instead
 * of onPostExecute. _httpPost, _asyncTask and _timer are shared by the calling, background, main
 * and timer threads, and each new request replaces the values the previous one left.
 */
package com.evvinex.playparksdk.internal.utils.http;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest {

    public static final String LOG_TAG = "HttpRequest";

    private HttpPost _httpPost;
    private boolean _isHttpSecureMode;
    private HttpRequestAsyncTask _asyncTask;
    private Timer _timer;

    /**
     * Milliseconds before the timer aborts the request; zero or any negative value starts no
     * timer.
     */
    private int _requestTimeOut = 0; //By default http not use timeout value

    /**
     * onSuccess must be implemented; onFailure only logs unless overridden.
     */
    public abstract static class HttpRequestCallback {
        public abstract void onSuccess(JsonObject result);
        public void onFailure(String message) {
            Log.e(PPSConstants.LOG_TAG, "onFailure: "+message);
        }
    }

    public HttpRequest(boolean isHttpSecureMode) {
        this._isHttpSecureMode = isHttpSecureMode;
    }

    /**
     * Get timeout value
     * @return timeout
     */
    public int getTimeout() {
        return _requestTimeOut;
    }

    /**
     * Set timeout value
     * @param timeout (in miliseconds)
     */
    public void setTimeout(int timeout) {
        this._requestTimeOut = timeout;
    }

    /**
     * AsyncTask must be executed on the main thread and only once per task, so each call builds a
     * fresh task and overwrites _asyncTask.
     */
    public void sendRequest(String url,
                            List<NameValuePair> nameValuePairs, HttpRequestCallback callback) {

        _asyncTask = new HttpRequestAsyncTask(url, nameValuePairs, callback);
        _asyncTask.execute((Void[])null);
    }

    /**
     * Aborts the http request
     */
    public void abort() {
        // Does nothing before doInBackground creates the HttpPost or after a finished request
        // clears it; in those windows the task is not cancelled and no callback fires. The timer
        // calls this from its own thread, so each field is read once.
        HttpPost httpPost = _httpPost;
        if (httpPost != null) {
            httpPost.abort();
            HttpRequestAsyncTask asyncTask = _asyncTask;
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
        }
    }

    private class HttpRequestAsyncTask extends AsyncTask<Void, Void, JsonObject> {

        String url;
        String errorMessage;
        List<NameValuePair> nameValuePairs;
        HttpRequestCallback callback;

        public HttpRequestAsyncTask(String url, List<NameValuePair> nameValuePairs, HttpRequestCallback callback) {
            this.url = url;
            this.nameValuePairs = nameValuePairs;
            this.callback = callback;
        }

        @Override
        protected JsonObject doInBackground(Void... params) {
            // A task cancelled before it started returns at once, with no timer and no post.
            if (this.isCancelled()) {
                return null;
            }

            JsonObject response = null;

            // Armed before the request is built, so the delay covers building the post, connecting
            // and reading the body.
            if (_requestTimeOut > 0) {
                startRequestTimeoutTask();
            }

            _httpPost = new HttpPost(url);
            _httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;");

            try {
                _httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpClient httpClient = null;

                // send request to secure resource.
                if (_isHttpSecureMode) {
                    httpClient = getHttpsClient();
                } else {
                    httpClient = new DefaultHttpClient();
                }

                HttpResponse httpResponse = httpClient.execute(_httpPost);

                int statusCode = httpResponse.getStatusLine().getStatusCode();

                // Only 200 yields a result. Any other status leaves both response and errorMessage
                // null, which onPostExecute reports with the time-out code and the
                // server-unreachable text.
                switch (statusCode) {

                    case HttpStatus.SC_OK:

                        HttpEntity entity = httpResponse.getEntity();
                        if (entity != null) {
                            String json = EntityUtils.toString(entity);

                            try {
                                JsonParser parser = new JsonParser();
                                JsonElement elem = parser.parse(json);
                                if(elem != null) {
                                	// getAsJsonObject throws IllegalStateException when the body
                                	// is valid JSON but not an object, for example an array. The
                                	// RuntimeException branch below catches it.
                                	response = elem.getAsJsonObject();
                                }
                            }
                            catch(JsonParseException jpe) {

                                _httpPost.abort();
                                errorMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_EXCEPTION, jpe.getMessage());
                                Log.e(PPSConstants.LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> Json parsing error: " + url, jpe);
                            }
                        }

                        break;

                    default:
					break;
                }

                // Releases the connection, also one whose non-200 body was never read.
                httpClient.getConnectionManager().shutdown();

            } catch (IOException ex) {

                // Every exception path aborts the post and stores a message for onPostExecute. If
                // the task was cancelled meanwhile, AsyncTask calls onCancelled instead and this
                // message goes unused.
                _httpPost.abort();
                errorMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_EXCEPTION, ex.getMessage());
                Log.e(PPSConstants.LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> IOException for URL: " + url, ex);

            } catch (RuntimeException ex) {

                _httpPost.abort();
                errorMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_EXCEPTION, ex.getMessage());
                Log.e(PPSConstants.LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> RuntimeException for URL: " + url, ex);

            } catch (Exception ex) {

                _httpPost.abort();
                errorMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_EXCEPTION, ex.getMessage());
                Log.e(PPSConstants.LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> Exception for URL: " + url, ex);

            }

            // Null means failure; onPostExecute then chooses between errorMessage and the time-out
            // text.
            return response; // may be null
        }

        @Override
        protected void onPostExecute(JsonObject result) {
            // Runs on the main thread. Stopping the timer first keeps a late timeout from
            // cancelling a request that has already finished.
            stopRequestTimeoutTask();

            if(callback != null) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    String failureMessage;

                    if (errorMessage != null) {
                        failureMessage = errorMessage;
                    }else {
                        failureMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_HTTP_TIME_OUT, "Server unreachable, please checking network connection");
                    }

                    callback.onFailure(failureMessage);
                }
            }

            // Clearing the post makes a later abort do nothing; _asyncTask is left set here.
            _httpPost = null;
        }

        @Override
        protected void onCancelled() {
            // Reached instead of onPostExecute once cancel has run, whatever doInBackground
            // returned. The caller therefore gets only the abort code, never a result.
            super.onCancelled();
            stopRequestTimeoutTask();

            if(callback != null) {
                String failureMessage = PlayparkSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_HTTP_ABORT, "Http request is abort");
                callback.onFailure(failureMessage);
            }
            _httpPost = null;
            _asyncTask = null;
        }
    }

    /**
     * Registers only an https scheme on port 443 with the default SSLSocketFactory, behind a
     * SingleClientConnManager that holds one connection. If building that fails, a default client
     * is used instead.
     */
    private HttpClient getHttpsClient() {
        HttpClient httpsClient;

        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();

            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            HttpParams httpParams = new BasicHttpParams();
            SingleClientConnManager singleClientConnManager = new SingleClientConnManager(httpParams, schemeRegistry);
            httpsClient = new DefaultHttpClient(singleClientConnManager, httpParams);
        } catch (Exception e) {
            Log.e(PPSConstants.LOG_TAG, "getHttpsClient.exeption : ", e);
            httpsClient = new DefaultHttpClient();
        }

        return httpsClient;
    }

    private void startRequestTimeoutTask() {
        // Cancels any earlier timer so at most one timeout is pending per HttpRequest.
        stopRequestTimeoutTask();
        _timer = new Timer();
        _timer.schedule(new RequestTimeoutTask(), _requestTimeOut);
    }

    private void stopRequestTimeoutTask() {
        if (_timer != null) {
            // Timer.cancel discards the scheduled task and ends the timer thread; a task already
            // running is not interrupted.
            _timer.cancel();
            _timer = null;
        }
    }

    private class RequestTimeoutTask extends TimerTask {

        @Override
        public void run() {
            // The timer is not cleared here; stopRequestTimeoutTask later cancels the
            // already-fired timer.
            abort();
        }
    }
}
