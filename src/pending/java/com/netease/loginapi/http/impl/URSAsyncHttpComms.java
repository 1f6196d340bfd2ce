/*
 * Runs one HTTP request in the background and reports the outcome through the builder's progress
 * listener and interceptor. request records the method, then starts the task either on the shared
 * thread pool or serially, as the builder chooses. doInBackground runs the builder's pre-tasks,
 * then reads through the HttpComms and attaches the SDK config to an ApiResponse2 result. Failures
 * are returned as URSException values rather than thrown, so onPostExecute tells success from
 * error by the result's type. mMethod is set in request and read in doInBackground, so request
 * must come before execution.
 */
package com.netease.loginapi.http.impl;

import android.text.TextUtils;

import com.netease.loginapi.ApiResponse2;
import com.netease.loginapi.ApiTask;
import com.netease.loginapi.AsyncTask2;
import com.netease.loginapi.HttpMethod2;
import com.netease.loginapi.Named;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.TaskResultCallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.URSErrorInfo;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.HttpComms;
import com.netease.loginapi.http.URLBuilder;
import com.netease.loginapi.http.comms.AsyncCommsBuilder;
import com.netease.loginapi.httpexecutor.utils.parameter.library.Parameterizable;

import java.util.List;

public class URSAsyncHttpComms extends AsyncTask2<Object, Integer, Object> implements AsyncHttpComms {
    public HttpComms mComms;
    public HttpMethod2 mMethod;
    public AsyncCommsBuilder mBuilder;
    /**
     * Shared fallback used whenever the AsyncCommsBuilder supplies no URLBuilder of its own.
     */
    public static URLBuilder sDefaultURLBuilder = new URSURLBuilder();

    public URSAsyncHttpComms(HttpComms comms, AsyncCommsBuilder builder) {
        mComms = comms;
        mBuilder = builder;
    }

    private String getURL(String uri) {
        URLBuilder builder = mBuilder.getURLBuilder() == null ? sDefaultURLBuilder : mBuilder.getURLBuilder();
        // Only the exact string "http" selects the plain URL; any other protocol value, including
        // null, gives the HTTPS form.
        return "http".equals(mBuilder.getHttpProtocal()) ? builder.getURL(uri)
                : builder.getHttpsURL(uri);
    }

    @Override
    public void get(String uri, List<Named> headers) {
        request(HttpMethod2.GET, getURL(uri), headers);
    }

    @Override
    public void get(String uri, Parameterizable param) {
        request(HttpMethod2.GET, getURL(uri), param);
    }

    @Override
    public void post(String uri, Object data) {
        request(HttpMethod2.POST, getURL(uri), data);
    }

    @Override
    public void request(HttpMethod2 method, String url, Object paramable) {
        if (method == null) {
            throw new UnsupportedOperationException("HttpMethod not declared");
        }
        this.mMethod = method;
        // Parallel mode uses THREAD_POOL_EXECUTOR so several requests can overlap; otherwise
        // execute runs them one after another.
        if (mBuilder.isParallel()) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, url, paramable);
        } else {
            execute(url, paramable);
        }
    }

    @Override
    public Object doInBackground(Object... params) {
        long ts = System.currentTimeMillis();
        try {
            // params[0] is the URL and params[1] the optional payload, matching the two arguments
            // that request passes in.
            Object param = params.length > 1 ? params[1] : null;
            for (ApiTask task : mBuilder.getPretasks()) {
                Object ret = task.execute();
                // Each pre-task result goes to the payload only when it implements
                // TaskResultCallback, so it can take in earlier API results before the main read.
                if (param instanceof TaskResultCallback) {
                    ((TaskResultCallback) param).applyTaskResult(task.getAPI(), ret);
                }
            }
            Object ret = mComms.read(mMethod, (String)params[0], param);
            if (ret instanceof ApiResponse2) {
                ApiResponse2 r = (ApiResponse2)ret;
                SdkConfig2 config = mBuilder.getURSAPIBuilder().getConfig();
                r.setConfig(config);
            }
            return ret;
        } catch (URSException ape) {
            // Errors become the task's result instead of propagating, so onPostExecute takes its
            // error branch.
            return ape;
        } catch (Exception e) {
            return URSException.from(e);
        } finally {
            // keep each request running for at least the configured minimum interval
            long duration = System.currentTimeMillis() - ts;
            // Pads fast requests up to the minimum, for success and failure alike; e.g. a 500 ms
            // minimum and a 120 ms request sleep 380 ms. An interrupt ends the wait early and is
            // ignored.
            if (duration < mBuilder.getMinInterval()) {
                long sleep = mBuilder.getMinInterval() - duration;
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) { /* do nothing */ }
            }
        }
    }

    @Override
    public void onCancelled() {
        // Cancellation reuses the error path, so the progress listener and the interceptor still
        // get a final callback.
        onPostExecute(URSException.ofRuntime(2015,
                "The request task is cancelled"));
    }

    @Override
    public void onPostExecute(Object o) {
        // Any result that is not a URSException, null included, counts as success.
        if (o instanceof URSException) {
            if (mBuilder != null) {
                if (mBuilder.getProgress() != null) {
                    mBuilder.getProgress().onDone(false);
                }
                if (mBuilder.getInterceptor() != null) {
                    URSException ex = (URSException)o;
                    // For code 687 the message becomes message, config key and error URL joined by
                    // commas, e.g. "m,k,u", with the URL left out when empty.
                    if (ex.getCode() == 687) {
                        SdkConfig2 config = mBuilder.getURSAPIBuilder().getConfig();
                        StringBuilder o1Sb = new StringBuilder();
                        o1Sb.append(ex.getMessage());
                        if (ex.getCode() == 687) {
                            o1Sb.append(",").append(config.getKey());
                        }
                        URSErrorInfo ursErrorInfo = ex.getUrsErrorInfo();
                        if (ursErrorInfo !=null) {
                            String url = ursErrorInfo.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                o1Sb.append(",").append(url);
                            }
                        }
                        ex.setUrsMsg(o1Sb.toString());
                        // 遇到错误，清空密钥
                        config.clearKeys(SdkConfig2.getKeyNames(),
                                new String[] {"init_way", "id", "key"});
                    }
                    // The interceptor gets the exception along with the builder, its source and
                    // its tag.
                    mBuilder.getInterceptor().onError(ex, mBuilder, mBuilder.getFrom(), mBuilder.getTag());
                }
            }
        } else {
            if (mBuilder != null) {
                if (mBuilder.getProgress() != null) {
                    mBuilder.getProgress().onDone(true);
                }
                if (mBuilder.getInterceptor() != null) {
                    mBuilder.getInterceptor().onSuccess(o, mBuilder, mBuilder.getFrom(), mBuilder.getTag());
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        // The progress listener is notified before any background work starts.
        super.onPreExecute();
        if (mBuilder != null) {
            if (mBuilder.getProgress() != null) {
                mBuilder.getProgress().onProgress();
            }
        }
    }
}
