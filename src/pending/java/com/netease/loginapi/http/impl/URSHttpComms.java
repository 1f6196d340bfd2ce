/*
 * Sends the SDK's HTTP GET and POST requests through one executor and turns the responses into
 * typed results. read normalizes the query object and routes it to get or post, which both go
 * through execute; it then parses the response with the builder's reader and always releases it.
 * For SDK hosts, execute first tries the IP last stored in HostCache, then an IP from HTTPDNS, and
 * retries up to MAX_RETRY_TIMES attempts while the retry helper allows, reporting failures and
 * retry outcomes as error reports. HTTPDNS results arrive through onIpsParsed into a static list
 * that is read and written under the class lock.
 */
package com.netease.loginapi.http.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.listener.MultHttpDnsListener;
import com.netease.httpdns.module.DomainInfo;
import com.netease.loginapi.BodyContent;
import com.netease.loginapi.CompressibleBody;
import com.netease.loginapi.ContentBody;
import com.netease.loginapi.ErrorReport;
import com.netease.loginapi.FormBody;
import com.netease.loginapi.GetRequest;
import com.netease.loginapi.HeaderAwareResult;
import com.netease.loginapi.HeaderCarrier;
import com.netease.loginapi.HostCache;
import com.netease.loginapi.HttpBody;
import com.netease.loginapi.HttpConfig;
import com.netease.loginapi.HttpExecutor;
import com.netease.loginapi.HttpHeader;
import com.netease.loginapi.HttpMethod;
import com.netease.loginapi.HttpRequest;
import com.netease.loginapi.HttpResponse;
import com.netease.loginapi.NetUtils;
import com.netease.loginapi.ParameterConverter;
import com.netease.loginapi.PostRequest;
import com.netease.loginapi.QueryPair;
import com.netease.loginapi.ResponseImpl;
import com.netease.loginapi.SdkConfig;
import com.netease.loginapi.SimpleHeader;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.Verifiable;
import com.netease.loginapi.http.HttpComms;
import com.netease.loginapi.http.HttpRetryHelper;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.comms.HttpCommsBuilder;
import com.netease.loginapi.http.reader.JSONReader;
import com.netease.loginapi.httpexecutor.protocol.StatusLine;
import com.netease.loginapi.httpexecutor.utils.parameter.library.Parameterizable;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Devices;
import com.netease.loginapi.util.Trace;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class URSHttpComms implements HttpComms, MultHttpDnsListener, Reserved {

    public static final String TAG_RECONNECT_SUCCEED = "HTTP_RETRY";
    /**
     * Latest HTTPDNS resolution result, shared by all instances; it is written by onIpsParsed and
     * read by getHTTPDNSIp, both under the URSHttpComms.class lock, and stays null until the first
     * callback arrives.
     */
    public static List<DomainInfo> listHttpDNS = null;
    /**
     * Upper bound on attempts in execute, counting the attempt with the last successful IP.
     */
    public static final int MAX_RETRY_TIMES = 10;
    /**
     * Created once per instance, and its config can be swapped later through setHttpConfig. Its
     * extraHeaders list is cleared and refilled before every dispatch, so builder headers from one
     * call do not pile up across calls.
     */
    public final HttpExecutor mHttpExecutor;
    public final HttpCommsBuilder mBuilder;

    public URSHttpComms(HttpCommsBuilder builder) {
        this(null, builder);
    }

    /**
     * With the one-argument constructor, config is null and the executor is built with whatever
     * defaults it applies to a null config.
     */
    public URSHttpComms(HttpConfig config, HttpCommsBuilder builder) {
        mHttpExecutor = new HttpExecutor(config);
        this.mBuilder = builder;
    }

    /**
     * Splits the headers carried by a HeaderCarrier parameter. Names with the local marker prefix
     * are returned so read can attach them to the response after the call, and every other header
     * goes into the builder and is later sent. Headers with a null name are dropped, and with no
     * builder or a non-carrier parameter the result is an empty list.
     */
    private List<HttpHeader> addHeadersFromParamAndReturnLocalHeaders(Object param) {
        List<HttpHeader> localHeaders = new ArrayList<HttpHeader>(8);
        if (mBuilder != null && param instanceof HeaderCarrier) {
            for (HttpHeader header : ((HeaderCarrier) param).getHeaders()) {
                if (header.getName() != null) {
                    // 本地请求头不发送
                    if (header.getName().startsWith("#*URS_LHNP*#")) {
                        localHeaders.add(header);
                    } else {
                        mBuilder.addHeader(header.getName(), header.getValue());
                    }
                }
            }
        }
        return localHeaders;
    }

    /**
     * Local headers are added to the response only, so response readers can see values that never
     * went over the wire.
     */
    private void appendLocalHeadersIntoResponse(List<HttpHeader> headers, HttpResponse response) {
        for (HttpHeader header : headers) {
            response.addHeader(header.getName(), header.getValue());
        }
    }

    /**
     * Returns an HTTPDNS IP for the host, or an empty string. The background thread only starts a
     * new resolution and is never awaited, so this call reads whatever an earlier onIpsParsed
     * stored, which may be null or stale.
     */
    private String getHTTPDNSIp(final String originalHost) {
        String ip = "";
        try {
            boolean supportIPv6 = false;
            // IPv6 is used only if both the SDK switch and the current network allow it; this
            // picks which domain is resolved and whether brackets are added.
            if (SdkConfig.ipv6Enabled && NetUtils.isIpv6Available()) {
                supportIPv6 = true;
            }
            if (!TextUtils.isEmpty(originalHost)) {
                final List<String> hosts = new ArrayList<String>();
                if (supportIPv6) {
                    hosts.add("sdk-v6.login.example");
                } else {
                    hosts.add("sdk.login.example");
                }
                hosts.add("sdk2.login.example");
                new Thread(new Runnable() {
                    //异步解析域名IP，结果在onIpsParsed中回调
                    @Override
                    public void run() {
                        try {
                            HttpDnsService.getInstance().getMultIpsWithAsync(hosts, URSHttpComms.this);
                        } catch (Exception ignore) {
                        }
                    }
                }, "URSHttpComms-thread").start();

                //查找ip
                synchronized (URSHttpComms.class) {
                    ip = getFirstDNSIp(listHttpDNS, originalHost);
                    if (!TextUtils.isEmpty(ip)) {
                        // An IPv6 literal contains colons, so it is wrapped as "[...]" to be a
                        // valid URL host; each bracket is added only if missing, so a value that
                        // is already bracketed stays unchanged.
                        if (supportIPv6 && ip.contains(":")) {
                            if (!ip.startsWith("[")) {
                                ip = "[" + ip;
                            }
                            if (!ip.endsWith("]")) {
                                ip = ip + "]";
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return ip;
    }

    /**
     * Uses the builder's reader when it has one, otherwise a new JSONReader on every call.
     */
    private ResponseReader pickReader(final HttpResponse response, final HttpCommsBuilder builder) {
        if (builder.getReader() == null) {
            return new JSONReader();
        } else {
            return builder.getReader();
        }
    }

    /**
     * Rebuilds the URL with the same protocol, port (-1 stays the default port) and file (path
     * plus query), changing only the host. It returns false and leaves the request untouched for
     * an empty host or a malformed URL.
     */
    private boolean replaceHost(HttpRequest httpRequest, String newHost) {
        boolean valid = !TextUtils.isEmpty(newHost);
        if (!valid) {
            return false;
        }

        URL url = httpRequest.url;
        try {
            httpRequest.url = new URL(url.getProtocol(), newHost, url.getPort(), url.getFile());
            return true;
        } catch (MalformedURLException ignore) {
            return false;
        }
    }

    /**
     * Only SDK hosts are redirected. On success the URL host becomes the IP, the original name
     * goes into a "host" header so the server still sees the domain, and the IP is returned so
     * execute can save it once the request succeeds.
     */
    private String replaceHostWithHTTPDNS(HttpRequest httpRequest) {
        try {
            URL url = httpRequest.url;
            if (!HostCache.isSdkHost(httpRequest.url.getHost())) {
                return "";
            }
            String newHost = getHTTPDNSIp(httpRequest.url.getHost());
            if (!TextUtils.isEmpty(newHost)) {
                httpRequest.url = new URL(url.getProtocol(), newHost, url.getPort(), url.getFile());
                httpRequest.addHeader("host", url.getHost());
                String originalHost = url.getHost();
                // putIfAbsent keeps the first IP recorded for a host; later lookups do not
                // overwrite it here.
                HostCache.hostIps.putIfAbsent(originalHost, newHost);
                return newHost;
            }
        } catch (Exception ignore) {
            // Any exception, such as the HTTPDNS library being absent at runtime, is logged as a
            // trace and the request keeps its original host.
            Trace.p(URSHttpComms.class, "none 'com.netease.na.httpdns:httpdns:x.x.x'");
        }
        return "";
    }

    /**
     * Returns null without sending anything when HostCache has no complete host/IP entry or the
     * host swap fails; execute then moves on to HTTPDNS in the same attempt. A non-2xx status
     * releases the response and throws, which execute treats as a failed last-IP attempt.
     */
    private HttpResponse requestWithLastIp(HttpRequest req) {
        HostCache.HostEntry hostInfo = HostCache.lastEntry();
        if (hostInfo != null && !TextUtils.isEmpty(hostInfo.host) && !TextUtils.isEmpty(hostInfo.ip)) {
            if (!replaceHost(req, hostInfo.ip)) {
                return null;
            }
            req.addHeader("host", hostInfo.host);
            if (SdkConfig.httpLogEnabled) {
                URSHttpLog.addLog(req.url.toString());
            }
            HttpExecutor httpExecutor = getHttpExecutor();
            List<HttpHeader> extraHeaders = mBuilder.getHeaders();
            if (extraHeaders != null) {
                // The executor list is refilled from the builder headers on every call.
                if (httpExecutor.extraHeaders == null) {
                    httpExecutor.extraHeaders = new ArrayList<HttpHeader>(10);
                }
                httpExecutor.extraHeaders.clear();
                httpExecutor.extraHeaders.addAll(extraHeaders);
            }
            // Marks the request as sent before it goes out, so the flag is already set if the
            // executor throws.
            req.dispatched = true;
            HttpResponse resp = httpExecutor.execute(req);
            StatusLine statusLine = ((ResponseImpl) resp).statusLine;
            if (statusLine.getStatusCode() < 200 || statusLine.getStatusCode() >= 300) {
                ((ResponseImpl) resp).release();
                // The status code is also set as the exception tag, so callers can read the
                // numeric status without parsing the message.
                throw URSException.ofIO(2016, "[" +
                        statusLine.getStatusCode() + "]" + statusLine.getReasonPhrase()).setTag(statusLine.getStatusCode());
            }
            return resp;
        }
        return null;
    }

    /**
     * Builds an ErrorReport from the SDK config, copies every map entry in as a parameter and
     * submits it. Any exception while reporting is printed and swallowed, so reporting never
     * changes the outcome of a request.
     */
    private void uploadLog(int errorCode, String msg, Map<String, Object> reportMap, Exception exception) {
        try {
            SdkConfig config = mBuilder.getURSAPIBuilder().getConfig();
            ErrorReport report = new ErrorReport(config).setErrorCode(errorCode);
            report.message = msg;
            if (reportMap != null) {
                for (String key : reportMap.keySet()) {
                    report.putParam(key, reportMap.get(key));
                }
            }
            report.report(exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpResponse execute(HttpRequest req) {

        // Created per call: it decides which failures may be retried, records the retry history
        // printed in the finally block, and reports through getRetryResult whether a retry
        // succeeded.
        HttpRetryHelper httpRetryHelper = new HttpRetryHelper(
                "sdk2.login.example", new String[]{"sdk.login.example", "sdk-v6.login.example", "10.165.124.34"}
        );

        int alreadyRetried = 0;
        try {
            // Only SDK hosts get last-IP, HTTPDNS and retries; for any other host the first
            // failure is rethrown, so it gets a single attempt.
            boolean isSdkHost = HostCache.isSdkHost(req.url.getHost());
            // Once set, the last-IP path is skipped for the rest of the call, so it runs at most
            // once per execute.
            boolean sdkHostFailed = false;

            // 计数在条件中自增，重试用尽时为MAX_RETRY_TIMES + 1
            while (alreadyRetried++ < MAX_RETRY_TIMES) {
                try {

                    //检查网络可用性
                    Context context = URSdk.getContext();
                    // A missing context skips the check; an invalid network throws into the catch
                    // below, where the retry helper decides whether to try again.
                    if (null != context && !Devices.networkValid(context)) {
                        throw URSException.ofRuntime(2002, "网络不可用");
                    }

                    // Kept from the start of the attempt so the original host can be restored
                    // after a failed last-IP try and used as the key when the successful IP is
                    // saved.
                    URL targetUrl = req.url;// 原始请求地址
                    String httpdnsIp = "";// httpdns有效时，获取到的ip

                    // 先使用上次请求成功的ip
                    if (isSdkHost && !sdkHostFailed) {
                        HttpResponse resp = null;
                        try {
                            resp = requestWithLastIp(req);
                            if (resp != null) {
                                return resp;
                            }
                            // A null result means nothing was sent, so the same attempt goes
                            // straight on to HTTPDNS.
                            sdkHostFailed = true;
                        } catch (Exception ex) {
                            // The last IP failed, so the original host is restored, the added host
                            // header is removed and the cached IP for that name is cleared;
                            // continue then spends one of the MAX_RETRY_TIMES attempts.
                            sdkHostFailed = true;
                            replaceHost(req, targetUrl.getHost());
                            HttpHeader h = req.getLastHeader("host");
                            req.removeHeader(h);
                            if (h != null) {
                                String value = h.getValue();
                                if (!TextUtils.isEmpty(value)) {
                                    HostCache.HostEntry info = HostCache.entryOf(value);
                                    info.ip = "";
                                }
                            }
                            continue;
                        }
                    }

                    // 使用HttpDns进行ip请求
                    if (isSdkHost) {
                        try {
                            // An empty result leaves req.url as it is, so the request goes to the
                            // original host.
                            httpdnsIp = this.replaceHostWithHTTPDNS(req);
                        } catch (Exception ignore) {
                        }
                    }

                    if (Trace.isLogoutEnabled(Log.WARN, null)) {
                        Trace.p(this.getClass(), "请求[%s(%s)]", req.url, Commons.getHostIP(req.url.getHost()));
                    }

                    // Logs the URL actually dispatched, which may already carry the HTTPDNS IP.
                    if (SdkConfig.httpLogEnabled && isSdkHost) {
                        URSHttpLog.addLog(req.url.toString());
                    }

                    HttpExecutor httpExecutor = this.getHttpExecutor();
                    List<HttpHeader> extraHeaders = this.mBuilder.getHeaders();
                    if (extraHeaders != null) {
                        if (httpExecutor.extraHeaders == null) {
                            httpExecutor.extraHeaders = new ArrayList<HttpHeader>(10);
                        }

                        httpExecutor.extraHeaders.clear();
                        httpExecutor.extraHeaders.addAll(extraHeaders);
                    }

                    req.dispatched = true;
                    HttpResponse resp = httpExecutor.execute(req);
                    StatusLine statusLine = ((ResponseImpl) resp).statusLine;
                    if (statusLine.getStatusCode() < 200 || statusLine.getStatusCode() >= 300) {
                        ((ResponseImpl) resp).release();
                        throw URSException.ofIO(2016, "[" +
                                statusLine.getStatusCode() + "]" + statusLine.getReasonPhrase()).setTag(statusLine.getStatusCode());
                    }

                    // Saves the IP that worked for this host, or an empty string when no HTTPDNS
                    // IP was used, so the next call's requestWithLastIp can use it.
                    HostCache.saveIp(targetUrl.getHost(), httpdnsIp);
                    return resp;

                } catch (Exception ex) {
                    URSException uex = URSException.from(ex);
                    // A retryable failure on the first attempt (alreadyRetried == 1) is reported
                    // twice: once with code -21 and once with its own code and retry count. Later
                    // failures get only the second report.
                    if (isSdkHost && httpRetryHelper.canRetry(req, ex)) {
                        if (alreadyRetried == 1) {
                            uploadLog(-21, ex.getMessage(), null, ex);
                        }
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("retryCount", alreadyRetried);
                        uploadLog(uex.getCode(), uex.getMessage(), params, ex);
                    } else {
                        // Every failure that may not be retried, including all failures on non-SDK
                        // hosts, ends execute here.
                        throw uex;
                    }
                }
            }
        } finally {
            // alreadyRetried above 1 means a second attempt was started; combined with the
            // helper's result this reports a success after retrying. The retry history report that
            // follows is sent whenever the helper's text is non-empty.
            if (alreadyRetried > 1 && httpRetryHelper.getRetryResult()) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("retryCount", alreadyRetried);
                uploadLog(-22, "RetrySuccess", params, null);
            }
            try {
                String msg = httpRetryHelper.toString();
                URL url = req == null ? null : req.url;
                if (!TextUtils.isEmpty(msg)) {
                    Trace.p(this.getClass(), "重试日志：%s", msg);
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("retryCount", alreadyRetried);
                    params.put("url", url);
                    uploadLog(-20, msg, params, null);
                }
            } catch (Throwable throwable) {
            }
        }

        // Reached only when all attempts end in retryable failures, so the caller gets null
        // instead of an exception.
        return null;
    }

    @Override
    public HttpResponse get(String url, List<QueryPair> query) {
        try {
            // Query pairs are encoded into the URL before execute; any exception is handed to
            // URSException.throwError, and the null return is reached only if that call returns.
            return execute(new GetRequest(NetUtils.buildUrl(url, query)));
        } catch (Exception ex) {
            URSException.throwError(ex);
            return null;
        }
    }

    /**
     * 解析得到的域名-ip集合中找到对应域名的ip
     */
    public String getFirstDNSIp(List<DomainInfo> ips, String ip) {
        String dnsIp = "";
        if (!TextUtils.isEmpty(ip) && ips != null) {
            try {
                for (DomainInfo domain : ips) {
                    if (domain.getHost().equals(ip) && domain.getTtl() > 0 && !domain.isCacheExpires()
                            && domain.getIps().size() > 0) {
                        dnsIp = (String) domain.getIps().get(0);
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return dnsIp;
    }

    @Override
    public HttpExecutor getHttpExecutor() {
        return mHttpExecutor;
    }

    //域名解析IP完成回调
    @Override
    public void onIpsParsed(List<DomainInfo> domain) {
        synchronized (URSHttpComms.class) {
            listHttpDNS = domain;
        }
    }

    @Override
    public HttpResponse post(String url, HttpBody body) {
        try {
            final PostRequest post = new PostRequest(url);
            // When the builder supplies a compressor, the body is marked compressed with a gzip
            // Content-Encoding before its headers are copied into the request below.
            if (body instanceof CompressibleBody && mBuilder.getCompress() != null) {
                CompressibleBody httpBody = (CompressibleBody) body;
                if ((httpBody.compressor = mBuilder.getCompress()) != null) {
                    httpBody.compressed = true;
                    httpBody.contentEncoding = new SimpleHeader("Content-Encoding", "gzip");
                }
            }
            post.body = body;
            if (body != null) {
                post.addHeader(body.getContentType());
                post.addHeader(body.getContentEncoding());
                // Content-Length is taken from the body itself; chunked bodies also get a
                // Transfer-Encoding header.
                post.addHeader("Content-Length", "" + body.getContentLength());

                if (body.isChunked()) {
                    post.addHeader("Transfer-Encoding", "chunked");
                }
            }

            return execute(post);
        } catch (Exception ex) {
            URSException.throwError(ex);
            return null;
        }
    }

    @Override
    public <T> T read(HttpMethod method, String url, Object query) {
        HttpResponse response = null;
        // The caller tag from the builder goes into the trace and into the business error report
        // in the catch block.
        URSAPI from = URSAPI.from(mBuilder.getFrom());
        Trace.p(URSHttpComms.class, "Requesting[%s]", from);

        // This must run before the query is converted, because a HeaderCarrier query may be
        // replaced by a converted object below.
        List<HttpHeader> headers = addHeadersFromParamAndReturnLocalHeaders(query);
        try {
            if (query != null) {
                if (query instanceof Parameterizable) {
                    Parameterizable queryable = (Parameterizable) query;
                    query = ParameterConverter.convert(queryable);
                } else if (query instanceof List) {
                    List<?> list = (List<?>) query;
                    // Only the first element is checked: an empty list becomes a fresh empty list,
                    // and a list whose first item is not a QueryPair is rejected with code 1003.
                    if (list.size() == 0) {
                        query = new ArrayList<QueryPair>(0);
                    } else if (!(list.get(0) instanceof QueryPair)) {
                        throw URSException.ofIO(1003, "http query parameter must be instanceof List<NameValuePair>");
                    }
                } else if (query instanceof BodyContent) {
                    query = new ContentBody((BodyContent) query);
                }
            } else {
                // A null query becomes an empty list, so a GET has no query string and a POST
                // sends an empty form.
                query = new ArrayList<QueryPair>(0);
            }

            // Ordinal 0 is POST and 1 is GET; any other method leaves response null, so read
            // returns null without sending anything.
            switch (method.ordinal()) {
                case 0: {// POST
                    HttpBody httpEntity;
                    if (query instanceof List) {
                        @SuppressWarnings("unchecked")
                        List<QueryPair> queries = (List<QueryPair>) query;
                        // A list becomes a form body encoded with the executor's current charset;
                        // a ready HttpBody (including a ContentBody built above) is sent as is.
                        httpEntity = new FormBody(queries, this.mHttpExecutor.config.charset);
                    } else if (query instanceof HttpBody) {
                        httpEntity = (HttpBody) query;
                    } else {
                        throw URSException.ofIO(1003, "Invalid parameter for POST");
                    }

                    response = post(url, httpEntity);
                    break;
                }
                case 1: {// GET
                    if (query instanceof List) {
                        @SuppressWarnings("unchecked")
                        List<QueryPair> queries = (List<QueryPair>) query;
                        response = get(url, queries);
                    } else {
                        throw URSException.ofIO(1003, "Invalid parameter for GET");
                    }
                    break;
                }
                default:
                    break;
            }

            // Parsing happens before the finally block releases the response, so a reader must
            // take everything it needs inside read.
            if (response != null) {
                appendLocalHeadersIntoResponse(headers, response);
                ResponseReader reader = pickReader(response, mBuilder);
                T result = reader.read(mBuilder, response);
                // 校验解析结果
                if (result instanceof Verifiable && !((Verifiable) result).vertify()) {
                    throw URSException.ofIO(1023, "解析返回数据失败");
                }
                if (result instanceof HeaderAwareResult) {
                    ((HeaderAwareResult) result).setResponseHeaders(response.getAllHeaders());
                }
                return result;
            } else {
                return null;
            }
        } catch (Exception ex) {
            URSException uGenericException = URSException.from(ex);
            // Exceptions of that one type are rethrown without a report; every other type is also
            // reported with the caller tag before being rethrown.
            if (uGenericException.getType() != 1610612736) {//业务错误
                uploadLog(uGenericException.getCode(), "BUSINESS_EXCEPTION:" + from.toString() + ":" + ex.getMessage(), null, ex);
            }
            throw uGenericException;
        } finally {
            // Releases the response on every path, after parsing or after a failure, as long as
            // one was received.
            if (response != null) {
                ((ResponseImpl) response).release();
            }
        }
    }

    @Override
    public void setHttpConfig(HttpConfig config) {
        // Replaces the executor's config in place; later requests, including the charset used for
        // form bodies, use the new config.
        this.mHttpExecutor.config = config;
    }
}
