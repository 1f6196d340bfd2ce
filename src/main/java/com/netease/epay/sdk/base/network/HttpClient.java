/*
 * Sends SDK HTTP requests through one lazily built OkHttp client and turns each outcome into a
 * NewBaseResponse for a shared IParseCallback. The startRequest overloads wrap URL and params in
 * an EpayNetRequest and call processRequest. That runs the RequestInterceptorManager chain, shows
 * loading, and calls sendRequest, which adds headers and enqueues the call. Its OkHttp callbacks
 * dismiss loading, may retry, and post results to the UI thread. Interceptors and the hostname
 * verifier are static fields read only when the client is first built, so configure them before
 * the first request. sendSilentRequest skips interceptors, loading, retry and parseCallback.
 */
package com.netease.epay.sdk.base.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.netcookie.JavaNetCookieJar;
import com.netease.epay.sdk.base.network.netpreintercepter.RequestInterceptorManager;
import com.netease.epay.sdk.base.network.security.SecurityChannelUtil;
import com.netease.epay.sdk.base.npm.NpmObserver;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import epay.core.HighSpeedObserver;
import epay.core.NpmConfig;
import epay.core.NpmMonitor;
import epay.core.SecurityChecker;

import okhttp3.internal.tls.OkHostnameVerifier;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import org.json.JSONObject;

/**
 * 网络请求入口
 * 回调不为null时，一定会回调。
 */
public class HttpClient {
    /**
     * Response header name read by captureServerRequestId. Its value is copied onto
     * NewBaseResponse.serverRequestId and into the HTTP error message built for non-2xx responses.
     */
    final public static String SERVER_REQUEST_ID = "X-Epay-RequestId";
    // 等待时显示loading
    public static final int LOADING_SHOW = 1;
    // 不显示loading.
    public static final int LOADING_NO = 0;
    // 离开时一定取消loading，distmiss_rightnow
    public static final int LOADING_SHOW_MISS_RN = 2;
    /**
     * Read only inside getOkHttpClient while the client is first built, so a later assignment does
     * not affect the existing client. A null value falls back to OkHostnameVerifier.INSTANCE.
     */
    private static HostnameVerifier hostnameVerifier; // https 验证
    /**
     * Added as the first application interceptor, but only if it is non-null when the client is
     * built.
     */
    private static Interceptor sentryInterceptor; // Sentry 性能拦截器
    /**
     * Added after sentryInterceptor and before UrlSuffixInterceptor when non-null at build time.
     */
    private static Interceptor mockInterceptor; // mock 拦截器

    /**
     * Created once, the first time a client lookup finds the security SDK enabled, and then
     * registered as an NPM observer. Until that happens, isHighSpeedNetwork reports false.
     */
    private static HighSpeedObserver highSpeedObserver;

    public static boolean isHighSpeedNetwork() {
        if (highSpeedObserver == null) {
            return false;
        }
        return highSpeedObserver.isHighSpeed();
    }

    /**
     * Created during client construction and installed into the builder. registerNpmObserver and
     * unRegisterNpmObserver do nothing while it is null, so observers registered before the first
     * request are not kept.
     */
    private static NpmMonitor npmManager = null;// npm收集平台

    /**
     * Cached User-Agent built lazily by buildUserAgent. If a build leaves it empty,
     * addExtraHeadInfo tries again on the next request.
     */
    private static String userAgent;

    /**
     * Adds per-request headers. request-id is a fresh random UUID, which captureClientRequestId
     * later reads back. The trace id and cross id are added only when non-empty, and the cross id
     * also needs ControllerRouter.getTheBus() to be non-null. The User-Agent is added after
     * invalid characters are replaced with '*'. Both sendRequest and sendSilentRequest call this,
     * so every request carries these headers.
     */
    public static void addExtraHeadInfo(Request.Builder requestBuilder, Context context) {
        requestBuilder.addHeader("request-id", UUID.randomUUID().toString());
        if (!TextUtils.isEmpty(BaseData.traceId)) {
            requestBuilder.addHeader("X-EPay-Tid", BaseData.traceId);
        }
        if (ControllerRouter.getTheBus()!=null && !TextUtils.isEmpty(BaseData.getCrosId())) {
            requestBuilder.addHeader("X-CrosId", BaseData.getCrosId());
        }
        if (TextUtils.isEmpty(userAgent)) {
            buildUserAgent(context);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.addHeader("User-Agent", validateHeader(userAgent));
        }
    }

    /**
     * Holds the single shared OkHttpClient, built with double-checked locking on HttpClient.class.
     */
    private static class InstanceHolder {

        private static OkHttpClient okHttpClient;

        /**
         * Builds the client on the first call, and on every call checks whether NPM monitoring
         * should start. The application is used for interceptor-manager init, the security channel
         * interceptor and the security check. Some callers pass null here, such as cancelAll and
         * requests made with a null activity.
         */
        private static OkHttpClient getOkHttpClient(Application application) {

            if (okHttpClient == null) {

                synchronized (HttpClient.class) {

                    if (okHttpClient == null) {

                        RequestInterceptorManager.getInstance().init(application);

                        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                .connectTimeout(10L, TimeUnit.SECONDS)
                                .readTimeout(40L, TimeUnit.SECONDS)
                                .writeTimeout(40L, TimeUnit.SECONDS);
                        // Application interceptors run in the order added: sentry, then mock, then
                        // UrlSuffixInterceptor.
                        if (sentryInterceptor != null) {
                            builder.addInterceptor(sentryInterceptor);
                        }
                        if (mockInterceptor != null) {
                            builder.addInterceptor(mockInterceptor);
                        }

                        builder
                                .addInterceptor(new UrlSuffixInterceptor())
                                .hostnameVerifier(hostnameVerifier == null ? OkHostnameVerifier.INSTANCE : hostnameVerifier);

                        // Restricts the client to HTTP/1.1 instead of OkHttp's default protocol
                        // list when appId is exactly com.netease.gl or contains cbg.
                        if (!TextUtils.isEmpty(BaseData.appId) && ("com.netease.gl".equals(BaseData.appId) || BaseData.appId.contains("cbg"))) {
                            builder.protocols(Arrays.asList(Protocol.HTTP_1_1));  // cbg渠道使用http1.1
                        }

                        //cookie管理
                        builder.cookieJar(new JavaNetCookieJar());
                        // Registered as a network interceptor, so it sees each request as sent on
                        // the wire, after all application interceptors. A null return means no
                        // interceptor is added.
                        Interceptor filterState = SecurityChannelUtil.securityChannelInterceptor(application);
                        if (filterState != null) {
                            builder.addNetworkInterceptor(filterState);
                        }

                        //npm收集平台
                        npmManager = new NpmMonitor();
                        // NpmMonitor hooks into the builder before build(). Each raw data string
                        // it reports is wrapped in an sdkOkhttpNpm event at level 1 and passed to
                        // PacManHelper.eat.
                        npmManager.install(builder, new NpmConfig() {
                            @Override
                            public void onData(String rawdata) {
                                SWBuilder sb = new SWBuilder();
                                sb.action("sdkOkhttpNpm").errorDes(rawdata);
                                sb.setLevel(1);
                                PacManHelper.eat(sb.build());
                            }
                        });

                        okHttpClient = builder.build();
                    }

                }
            }
            // 安全SDK启用后才开始监听
            if (npmManager != null && !npmManager.isEnabled() && isSecurityEnabled(application)) {
                npmManager.flush();
                if (highSpeedObserver == null) {
                    //启动时新增限制网络监听器
                    highSpeedObserver = new HighSpeedObserver();
                    registerNpmObserver(highSpeedObserver);
                }
            }
            return okHttpClient;
        }
    }

    /**
     * True until setParseCallback stores a callback. Without one, results and failures reach the
     * caller only through onResponseArrived.
     */
    public static boolean isCallbackNull() {
        return parseCallback == null;
    }

    /**
     * Cancels all queued and running calls on the shared client. OkHttp reports each cancellation
     * to onFailure as an IOException, which sendRequest maps to FC0002 unless its message starts
     * with FC0004.
     */
    public static void cancelAll() {
        InstanceHolder.getOkHttpClient(null).dispatcher().cancelAll();
    }

    /**
     * 设置解析回调
     *
     * @param parseCallback 解析回调
     */
    public static void setParseCallback(IParseCallback parseCallback) {
        // Keeps the current callback when the new one has the same concrete class, so the first
        // instance of each class stays in place. A callback of a different class replaces it. If
        // one is already set, a null argument makes getClass() throw NullPointerException.
        if (HttpClient.parseCallback != null &&
                HttpClient.parseCallback.getClass() == parseCallback.getClass()) {
            return;
        }
        HttpClient.parseCallback = parseCallback;
    }

    /**
     * 注册npmObserver
     */
    public static void registerNpmObserver(NpmObserver npmObserver) {

        // npmManager exists only after the OkHttp client has been built, so this does nothing
        // before the first request.
        if (npmManager != null) {
            npmManager.addObserver(npmObserver);
        }
    }

    /**
     * 注销npmObserver
     */
    public static void unRegisterNpmObserver(NpmObserver npmObserver) {

        if (npmManager != null) {
            npmManager.removeObserver(npmObserver);
        }
    }


    /**
     * 请求方法，第一个int参数不使用
     *
     * @param loadingMode 0(LOADING_NO)-不显示loading
     *                    1(LOADING_SHOW)-等待时显示loading
     *                    2(LOADING_SHOW_MISS_RN)-离开时一定取消loading，distmiss_rightnow
     */
    public static <T> void startRequest(String url, JSONObject params, boolean setJsonContent,
                                        FragmentActivity activity, INetCallback<T> callback,
                                        int unusedFlag, int loadingMode) {
        EpayNetRequest req = new EpayNetRequest(url, setJsonContent, params, null);
        processRequest(req, activity, callback, loadingMode);
    }

    /**
     * 请求方法
     *
     * @param loadingMode 0(LOADING_NO)-不显示loading
     *                    1(LOADING_SHOW)-等待时显示loading
     *                    2(LOADING_SHOW_MISS_RN)-离开时一定取消loading，distmiss_rightnow
     */
    public static <T> void startRequest(String url, JSONObject params, boolean setJsonContent,
                                        FragmentActivity activity, INetCallback<T> callback,
                                        int loadingMode) {
        EpayNetRequest req = new EpayNetRequest(url, setJsonContent, params, null);
        processRequest(req, activity, callback, loadingMode);
    }

    /**
     * 请求方法
     *
     * @param showLoading true 显示loading，false 不显示loading
     */
    public static <T> void startRequest(String url, JSONObject params, boolean setJsonContent,
                                        FragmentActivity activity, INetCallback<T> callback, boolean showLoading) {
        EpayNetRequest req = new EpayNetRequest(url, setJsonContent, params, null);
        // true maps to LOADING_SHOW and false to LOADING_NO, so this overload can never select
        // LOADING_SHOW_MISS_RN.
        processRequest(req, activity, callback, showLoading ? LOADING_SHOW : LOADING_NO);
    }

    /**
     * 请求方法，等待时显示loading
     */
    public static <T> void startRequest(String url, JSONObject params, boolean setJsonContent,
                                        FragmentActivity activity, INetCallback<T> callback) {
        EpayNetRequest req = new EpayNetRequest(url, setJsonContent, params, null);
        processRequest(req, activity, callback, LOADING_SHOW);
    }

    /**
     * 请求方法，等待时显示loading
     */
    public static <T> void startRequest(String url, IParamsCallback paramsCallback, boolean setJsonContent,
                                        FragmentActivity activity, INetCallback<T> callback) {
        startRequest(url, paramsCallback, setJsonContent, activity, callback, LOADING_SHOW);
    }

    /**
     * 请求方法
     *
     * @param loadingMode 0(LOADING_NO)-不显示loading
     *                    1(LOADING_SHOW)-等待时显示loading
     *                    2(LOADING_SHOW_MISS_RN)-离开时一定取消loading，distmiss_rightnow
     */
    public static <T> void startRequest(String url, IParamsCallback paramsCallback, boolean setJsonContent,
                                        FragmentActivity activity, INetCallback<T> callback, int loadingMode) {
        // Params come from paramsCallback rather than a JSONObject, so null is passed as the
        // params argument.
        EpayNetRequest req = new EpayNetRequest(url, setJsonContent, null, paramsCallback);
        processRequest(req, activity, callback, loadingMode);
    }

    @Deprecated
    public static void configSentryPerformanceInterceptor(Context context, Interceptor interceptor) {
        // Applied only when AppUtils.isEpayApp is true for the context. It must run before the
        // first request, because the interceptor is read only when the client is built.
        if (AppUtils.isEpayApp(context)) {
            HttpClient.sentryInterceptor = interceptor;
        }
    }

    public static void configMockInterceptor(Context context, Interceptor interceptor) {
    }

    @Deprecated
    public static void configureHostnameVerifier(Context context, HostnameVerifier verifier) {
        // Same rules as the sentry setter: applied only for the Epay app, and effective only if
        // called before the client is first built.
        if (AppUtils.isEpayApp(context)) {
            hostnameVerifier = verifier;
        }
    }

    // 将header值中的非法字符替换为*
    public static String validateHeader(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        StringBuilder sb = new StringBuilder();
        try {
            copySanitized(value, sb);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0151");
        }
        return sb.toString();
    }

    private static void copySanitized(String value, StringBuilder builder) {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (isInvalidHeaderChar(c)) {
                builder.append('*');
            } else {
                builder.append(c);
            }
        }
    }

    private static boolean isInvalidHeaderChar(char c) {
        return c <= 0x1F && c != 0x09 // Htab
                || c >= 0x7F;
    }

    private static boolean isSecurityEnabled(Context context) {
        return SecurityChecker.getInstance().isEnabled(context);
    }

    /**
     * Fire-and-forget request with no interceptor chain, loading, retry or parseCallback. The body
     * is decoded by Base64DataConverter and converted by callback.responseConvertor(). Only
     * onSuccess is posted to the UI thread; onFailure is called directly on OkHttp's callback
     * thread. A null activity passes a null application to the client lookup.
     */
    public static <T> void sendSilentRequest(Activity activity, EpayNetRequest request, SilentCallback<T> callback) {
        request.sentRequestAtMillis = System.currentTimeMillis();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(SdkConfig.mergeUrl(request.url)).tag(request);
        addExtraHeadInfo(requestBuilder, activity);

        InstanceHolder.getOkHttpClient(activity != null ? activity.getApplication() : null).newCall(requestBuilder.build()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    e.printStackTrace();
                    callback.onFailure("FC001D", e.getMessage());
                } else {
                    callback.onFailure("FC001E", "silent request http error");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed without reading the body and reported as FC001B
                // with the response's toString.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                        callback.onFailure("FC001B", response.toString());
                    } else {
                        callback.onFailure("FC001F", "silent request http error");
                    }
                    return;
                }

                // Any Throwable from body decoding or the converter is reported as FC001C with its
                // message, and onSuccess is skipped.
                try {
                    String src = Base64DataConverter.convert(request.url, response);
                    T value = callback.responseConvertor().convert(src);
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        public void run() {
                            callback.onSuccess(value);
                        }
                    });

                } catch (Throwable e) {
                    callback.onFailure("FC001C", e.getMessage());
                    return;
                }
            }
        });
    }

    /**
     * sendRequest + processRequest 最核心方法
     */
    private static void sendRequest(EpayNetRequest request, FragmentActivity activity,
                                    INetCallback callback, int loadingMode) {
        try {

            // Starts speed timing for this URL. Timing is ended by onApiLoadEnd inside the
            // UI-thread runnables of both the failure and response paths.
            SpeedManager.getInstance().onApiLoadStart(request.url);

            // Set again on every retry, because retryRequest calls back into this method.
            request.sentRequestAtMillis = System.currentTimeMillis();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(SdkConfig.mergeUrl(request.url)).tag(request);
            addExtraHeadInfo(requestBuilder, activity);

            InstanceHolder.getOkHttpClient(activity != null ? activity.getApplication() : null).newCall(requestBuilder.build()).enqueue(new Callback() {

                // Filled lazily from the request's request-id header and the response's
                // X-Epay-RequestId header. Both are then copied onto the delivered
                // NewBaseResponse, and the client id also onto an AbsNetCallback.
                String clientRequestId;
                String serverRequestId;

                @Override
                public void onFailure(Call call, IOException e) {

                    captureClientRequestId(call);

                    String code;
                    String msg;
                    // gsonConvert wraps parse errors in an IOException whose message starts with
                    // FC0004, and onResponse forwards it here. This branch therefore separates bad
                    // response data from network failure or cancellation, which both map to
                    // FC0002.
                    if (e != null && e.getMessage() != null && e.getMessage().startsWith("FC0004")) {
                        code = "FC0004";
                        msg = "服务器返回数据有误";
                    } else {
                        // 包含 失败 和 取消
                        code = "FC0002";
                        msg = "网络异常，请稍后再试";
                    }

                    LogUtil.e("HttpClient", "onFailure: %s", code);

                    // Retries only while request.canRetry() allows. resetForRetry runs first, then
                    // the OkHttp callback thread sleeps 300 ms and the request is sent again with
                    // the same callback and loading mode. Loading stays shown and the caller is
                    // not notified about the failed attempt.
                    if ((("FC0004".equals(code)) || "000001".equals(code)) && request.canRetry()) {
                        LogUtil.e("onFailure:retry http request");
                        request.resetForRetry();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ex) {
                            ExceptionUtil.handleException(ex, "EP0149");
                            // Restores the interrupt flag so the interruption stays visible to the
                            // thread's owner; the retry still goes ahead.
                            Thread.currentThread().interrupt();
                        }
                        HttpClient.retryRequest(request, activity, callback, loadingMode);
                        return;
                    }

                    // Loading is dismissed before the null check, so even a null callback clears
                    // the spinner; after that, nothing more happens.
                    if (dismissLoadingAndCheckNull(activity, callback, loadingMode)) return;

                    // 回调中携带本次请求的clientRequestId
                    if (callback instanceof AbsNetCallback) {
                        ((AbsNetCallback) callback).clientRequestId = clientRequestId;
                    }
                    // Builds the error response on the UI thread. Unlike onResponse, parseFailure
                    // gets no request params here.
                    UIDispatcher.runOnUiThread(null, new Runnable() {

                        public void run() {
                            SpeedManager.getInstance().onApiLoadEnd(request.url);
                            callback.onResponseArrived();
                            NewBaseResponse resp = new NewBaseResponse(code, msg);
                            LogUtil.e("HttpClient onFailure", e);
                            if (parseCallback != null) {
                                resp.clientRequestId = clientRequestId;
                                resp.serverRequestId = serverRequestId;
                                parseCallback.parseFailure(activity, resp, call.request(), null, callback, e);
                            }
                        }
                    });
                }

                /**
                 * 无论http错误或其他错误，都是用NewBaseResponse形式处理结果
                 */
                @Override
                public void onResponse(Call call, Response response) {

                    // Both ids are captured before branching, so every outcome carries them,
                    // including parse errors rerouted to onFailure on this same object.
                    captureClientRequestId(call);
                    captureServerRequestId(response);

                    NewBaseResponse baseResponse;
                    JSONObject encryptedReqParams = null; // 请求参数
                    String errorMsg; //失败信息
                    HttpException httpException = null;

                    if (response != null) {
                        if (response.isSuccessful()) {

                            // For a 2xx response the body is parsed. Any parse problem comes back
                            // as an IOException, is logged as EP0148_P and is handed to onFailure,
                            // which may retry or report FC0004.
                            try {
                                baseResponse = HttpClient.gsonConvert(request.url, response, callback);
                            } catch (IOException e) {
                                ExceptionUtil.handleException(e, "EP0148_P");
                                onFailure(call, e);
                                return;
                            }

                        } else {
                            // For a non-2xx response the body is never read and the response is
                            // closed. The user message ends with the status code, for example 502
                            // gives "网络异常，请稍后再试：502". The HttpException records both request ids
                            // for the log and for parseFailure.
                            baseResponse = new NewBaseResponse("FC0003", "网络异常，请稍后再试：" + response.code());
                            response.close();
                            errorMsg = "httpErrorCode_" + response.code()
                                    + " serverRequestId_" + serverRequestId
                                    + " clientRequestId_" + clientRequestId;
                            httpException = new HttpException(errorMsg);
                            LogUtil.e("HttpClient", "Response Error url=%s, %s", request.url, Log.getStackTraceString(httpException));
                        }
                        // The tag is the EpayNetRequest set in sendRequest, so its reqParams,
                        // possibly updated by the interceptors, reach the parse callback.
                        if ((response.request() != null) && (response.request().tag() instanceof EpayNetRequest)) {
                            encryptedReqParams = ((EpayNetRequest)(response.request().tag())).reqParams;
                        }
                    } else {
                        errorMsg = "okhttp3.Response is null";
                        baseResponse = new NewBaseResponse("FC0003", "网络异常，请稍后再试");
                        httpException = new HttpException(errorMsg);
                        LogUtil.e("HttpClient", "Response Error url:%s, %s", request.url, Log.getStackTraceString(httpException));
                    }

                    if (dismissLoadingAndCheckNull(activity, callback, loadingMode)) return;

                    // 回调中携带本次请求的clientRequestId
                    if (callback instanceof AbsNetCallback) {
                        ((AbsNetCallback) callback).clientRequestId = clientRequestId;
                    }

                    final NewBaseResponse resp = baseResponse;
                    final HttpException exception = httpException;
                    final JSONObject reqParams = encryptedReqParams;

                    // parse receives parsed 2xx bodies, and parseFailure receives responses with a
                    // built HttpException. If gsonConvert returned null because the callback was
                    // null, this point is never reached because of the earlier return.
                    UIDispatcher.runOnUiThread(null, new Runnable() {

                        public void run() {
                            SpeedManager.getInstance().onApiLoadEnd(request.url);
                            if (callback != null) {
                                callback.onResponseArrived();
                            }
                            if (parseCallback != null) {
                                resp.clientRequestId = clientRequestId;
                                resp.serverRequestId = serverRequestId;
                                if (exception != null) {
                                    parseCallback.parseFailure(activity, resp, call.request(), reqParams, callback, exception);
                                } else {
                                    parseCallback.parse(activity, resp, call.request(), reqParams, callback);
                                }
                            }
                        }
                    });

                }

                // Keeps the first id found. onResponse may call onFailure on the same callback
                // object, and the null check stops the id being read again.
                private void captureClientRequestId(Call call) {
                    if (clientRequestId == null && call != null && call.request() != null) {
                        clientRequestId = call.request().header("request-id");
                    }
                }

                // If the header is missing, Headers.get returns null and serverRequestId stays
                // null.
                private void captureServerRequestId(Response response) {
                    if (response != null) {
                        Headers headers = response.headers();
                        if (headers != null) {
                            serverRequestId = headers.get(SERVER_REQUEST_ID);
                        }
                    }
                }

            });
        } catch (Exception e) {
            // If building or enqueueing the request throws, the error is reported as EP0147_P and
            // loading is dismissed by mode. The callback is never invoked on this path.
            ExceptionUtil.handleException(e, "EP0147_P");
            if (loadingMode == LOADING_SHOW) {
                LoadingHandler.getInstance().dismissLoading(activity);
            } else if (loadingMode == LOADING_SHOW_MISS_RN) {
                LoadingHandler.getInstance().dismissRightNow(activity);
            }
        }
    }

    /**
     * Package-level entry used by the failure path to resend the same EpayNetRequest. It does not
     * rerun the interceptors or show loading again, since loading is still visible.
     */
    static void retryRequest(EpayNetRequest request, FragmentActivity activity,
                             INetCallback callback, int loadingMode) {
        sendRequest(request, activity, callback, loadingMode);
    }

    /**
     * Interceptors work on a copy of reqParams, so the original request changes only when they set
     * hasInterceptorPendingParams. On success, loading is shown and sendRequest runs. On failure,
     * loading is dismissed and the interceptor's code and message are delivered through
     * parseFailure on the UI thread.
     */
    private static void processRequest(EpayNetRequest request, FragmentActivity activity,
                                       INetCallback callback, int loadingMode){
        JSONObject reqParams = new JSONObject();
        if (request.reqParams != null) {
            LogicUtil.jsonPutAll(reqParams, request.reqParams);
        }

        RequestInterceptorManager.getInstance().processInterceptors(request.url, reqParams, activity,
                new RequestInterceptorManager.ProcessCallback(callback) {

                    @Override
                    public void onProcessSuccess() {

                        // LOADING_SHOW and LOADING_SHOW_MISS_RN both show loading; they differ
                        // only in how it is later dismissed.
                        if (loadingMode >= LOADING_SHOW) {
                            LoadingHandler.getInstance().showLoading(activity, request.url);
                        }

                        // 若存在被拦截后，参数发生更改的情况，需要把最终新增、更改的参数重新附加到原有的请求参数上
                        if (reqParams.optBoolean("hasInterceptorPendingParams") && request != null && request.reqParams != null) {
                            LogicUtil.jsonPutAll(request.reqParams, reqParams);
                        }

                        sendRequest(request, activity, callback, loadingMode);
                    }

                    @Override
                    public void onProcessFailure(String code, String msg) {
                        if (loadingMode == LOADING_SHOW) {
                            LoadingHandler.getInstance().dismissLoading(activity);
                        } else if (loadingMode == LOADING_SHOW_MISS_RN) {
                            LoadingHandler.getInstance().dismissRightNow(activity);
                        }
                        UIDispatcher.runOnUiThread(null, () -> {
                            if (callback == null) return;
                            callback.onResponseArrived();
                            NewBaseResponse resp = new NewBaseResponse(code, msg);
                            if (parseCallback != null) {
                                parseCallback.parseFailure(activity, resp, null, null, callback, null);
                            }
                        });
                    }

                })
        ;
    }

    /**
     * Dismisses loading according to the mode; LOADING_NO dismisses nothing. Returns true so the
     * caller stops when there is no callback to notify.
     */
    static boolean dismissLoadingAndCheckNull(FragmentActivity activity, INetCallback callback, int loadingMode) {
        if (loadingMode == LOADING_SHOW) {
            LoadingHandler.getInstance().dismissLoading(activity);
        } else if (loadingMode == LOADING_SHOW_MISS_RN) {
            LoadingHandler.getInstance().dismissRightNow(activity);
        }
        return callback == null;
    }

    /**
     * Shared by all requests. It is stored by setParseCallback and read on the UI thread when
     * results and failures are delivered.
     */
    static IParseCallback parseCallback;

    /**
     * Starts from WebView's default user agent, or the http.agent system property if that throws.
     * It then appends the package name as epayAppId, an optional dark_mode marker, the app version
     * name and code, and the fixed SDK version name and code. If the base is empty or the context
     * is null, userAgent stays unset. Dark mode is checked only when the value is built, so the
     * cached string keeps the theme from that moment.
     */
    private static void buildUserAgent(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            String defaultUserAgent = WebSettings.getDefaultUserAgent(context);
            sb.append(defaultUserAgent);
        } catch (Exception e) {
            String defaultUserAgent = System.getProperty("http.agent");
            sb.append(defaultUserAgent);
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(sb) && context != null) {
            try {
                sb.append(" ").append("epayAppId").append("/").append(context.getPackageName());
                if (LightDarkSupport.isDarkMode(context)) {
                    sb.append(" ").append("dark_mode");
                }
                sb.append(" ").append("epayAppVersion").append("/").append(AppUtils.getAppVersionName(context)).
                        append(" ").append("epayAppVersionCode").append("/").append(AppUtils.getAppVersionCode(context)).
                        append(" ").append("epaySdkVersion").append("/").append("android7.13.6").
                        append(" ").append("epaySdkVersionCode").append("/").append(12664);
                userAgent = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the cleanup flag first, then a non-empty suggestAttach replaces the stored value. So
     * a response carrying both flags ends with the new value, not null.
     */
    private static void applySuggestAttach(NewBaseResponse resp) {
        if (resp != null) {
            if (resp.cleanupSuggestAttach) {
                BaseData.suggestAttach = null;
            }
            if (!TextUtils.isEmpty(resp.suggestAttach)) {
                BaseData.suggestAttach = resp.suggestAttach;
            }
        }
    }

    /**
     * Parses the raw body again as JSON. BaseData.eventTrackingMap is replaced only by a non-empty
     * map read from the eventTrackingMap field. Parse errors are uploaded as EP1959 with the URL
     * and body rather than thrown, so they never fail the request.
     */
    private static void saveEventTrackingMap(String src, String url) {
        try{
            JSONObject responseJson = new JSONObject(src);
            String eventTrackingJsonStr = responseJson.optString("eventTrackingMap");
            if (!TextUtils.isEmpty(eventTrackingJsonStr)) {
                Type type = new TypeToken<Map<String, Object>>(){}.getType();
                Map<String, Object> eventTrackingMap = (Map)SdkGson.getGson().fromJson(eventTrackingJsonStr, type);
                if (eventTrackingMap != null && !eventTrackingMap.isEmpty()) {
                    BaseData.eventTrackingMap = eventTrackingMap;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.uploadSentry("EP1959", "url:" + url + ",jsonResponse:" + src);
        }
    }

    /**
     * 将返回的String解析为NewBaseResponse，并按回调转换result字段
     */

    @Keep
    public static <T> NewBaseResponse gsonConvert(String url, Response response,
                final INetCallback<T> callback) throws IOException {
        // Returns null for a null callback without reading the body. onResponse then stops at
        // dismissLoadingAndCheckNull.
        if (callback == null) {
            return null;
        }

        // Runs outside the try, so an IOException from reading or decoding the body propagates
        // unchanged rather than as an FC0004 error.
        String src = Base64DataConverter.convert(url, response);

        try {

            Gson gson = SdkGson.getGson();
            NewBaseResponse respResult = gson.getAdapter(NewBaseResponse.class).fromJson(src);

            applySuggestAttach(respResult);
            saveEventTrackingMap(src, url);

            // Picks the result in this order: a non-null onBodyJson return wins, then
            // targetResponseClass parsed from the whole body, then the callback's generic type
            // argument. If none applies, result is left as Gson filled it from the body.
            T returnValue = callback.onBodyJson(src);

            if (returnValue != null) { // 第一种方式：onBodyJson
                respResult.result = returnValue;
                return respResult;
            }

            Class responseClass = callback.targetResponseClass();

            if (responseClass != null) { // 第二类方式
                respResult.result = gson.getAdapter(responseClass).fromJson(src);
                return respResult;
            }

            // 第三类方式：直接识别泛型
            Type superClass = callback.getClass().getGenericSuperclass();
            // For an anonymous subclass such as a subclass of a generic base class, the type comes
            // from the superclass. A class implementing INetCallback<Foo> directly exposes Foo
            // through its first generic interface.
            if (!(superClass instanceof ParameterizedType) && callback.getClass().getGenericInterfaces().length >= 1) {
                superClass = callback.getClass().getGenericInterfaces()[0]; // genericInterfaces 加入泛型 -- 接口形式
            }

            Type genType = null;
            if (superClass instanceof ParameterizedType && ((ParameterizedType) superClass).getActualTypeArguments().length >= 1) {
                genType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            }
            if (genType != null) {

                // Deserializes the whole body, not a nested field, into the resolved generic type.
                respResult.result = gson.getAdapter(TypeToken.get(genType)).fromJson(src);
                return respResult;
            }

            return respResult;
        } catch (Exception e) { // 将异常统一转为IOException
            ExceptionUtil.handleException(e, "EP0150");
            throw new IOException("FC0004:" + url + ":" + src, e);
        }
    }
}
