/*
 * Decides after each failed request whether it should be retried, counting attempts per exception
 * category against the limits in RetryConfig. canRetry sorts the exception into a category key,
 * resolves a replacement IP for the original host through HostResolver, and at a configured
 * attempt count rewrites the request URL to that IP and may add a Host header. State builds up
 * across calls on one instance: the raw host from the first call, the per-key and total counters,
 * the switch reason and the last reason. toString turns that state into a log line, and clone
 * gives a new request a fresh counter set.
 */
package com.netease.loginapi.http;

import android.text.TextUtils;

import com.netease.loginapi.BaseHttpRequest;
import com.netease.loginapi.HostResolver;
import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.util.Commons;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

/**
 * Retry helper for http request.
 * <p>
 * The main task of the helper contains
 * <ul>
 *      <li>howto retry http request</li>
 *      <li>howto replace the host with bgp ip</li>
 *      <li>howto check if the retry is successful</li>
 *      <li>howto generate the retry log</li>
 * </ul>
 * </p>
 */

@SuppressWarnings("unused")
public class HttpRetryHelper implements Cloneable, Reserved {

    public static final String SO_TIMEOUT = "TIMEOUT";
    public static final String IO_EXCEPTION = "IO_EXCEPTION";
    public static final String UNKNOWNHOST = "UNKNOWNHOST";
    public static final String UNKNOWN_HOST_EXCEPTION = "UNKNOWN_HOST_EXCEPTION";
    public static final String SSL_ERROR = "SSL";
    public static final String OTHER = "OTHER";
    public String mSecondaryHost;
    public String[] mReplaceableHosts;
    /**
     * Maps a category key to its limits. Keys built for unmatched exceptions (OTHER[...]) have no
     * entry, so those exceptions are never retried.
     */
    public static final HashMap<String, RetryConfig> RETRY_CONFIGS = new HashMap<String, RetryConfig>();

    /**
     * Attempt counts per category key, each created at 0 on first lookup; the sum across keys is
     * kept in mTotalRetryTimes.
     */
    public HashMap<String, Integer> mRetryTimes = new HashMap<String, Integer>();
    public int mTotalRetryTimes;

    /**
     * Starts true and becomes false only when canRetry hits a limit; setResult lets the caller
     * overwrite it with the final outcome that toString reports.
     */
    public boolean mRetryResult = true;
    public String mSwitchReason;
    public String mLastRetryReason;
    /**
     * Host of the request URL at the first canRetry call, or UNKNOWNHOST when the URL is null; it
     * is kept afterwards, so later host switches do not replace it.
     */
    public String mRawHost;

    public static class RetryConfig implements Reserved {
        public String description;
        public int invokeSwitchTimes; // 重试次数等于此值时切换域名；小于0为不切换域名
        public int bgpRetryTimes; // 切换域名后的重试次数
        public int maxTimes; // 重试次数的上限

        public RetryConfig(int invokeSwitchTimes, int bgpRetryTimes, String description) {
            this.invokeSwitchTimes = invokeSwitchTimes;
            this.bgpRetryTimes = bgpRetryTimes;
            // maxTimes bounds the per-category count. For the SSL entry (3, 3) it is 6, so the
            // host switch happens when the count reaches 3 and six retries are allowed in all.
            this.maxTimes = invokeSwitchTimes + bgpRetryTimes;
            this.description = description == null ? "" : description;
        }

        public String getDescription(Exception e){
            return e == null ? description : String.format("%s[%s]", description, e.getClass().getSimpleName());
        }
    }

    public static <T> boolean inArray(T obj, T[] array) {
        return Commons.inArray(obj, array);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static void print(String format, Object ... args) {
        System.out.println(String.format(format, args));
    }

    {
        // This instance initializer refills the shared static map on every construction; each put
        // replaces the same four keys, so the contents stay the same.
        RETRY_CONFIGS.put(SSL_ERROR, new RetryConfig(3, 3, SSL_ERROR));
        RETRY_CONFIGS.put(SO_TIMEOUT, new RetryConfig(0, 1, SO_TIMEOUT));
        RETRY_CONFIGS.put(UNKNOWN_HOST_EXCEPTION, new RetryConfig(0, 1, IO_EXCEPTION));
        RETRY_CONFIGS.put(IO_EXCEPTION, new RetryConfig(0, 1, IO_EXCEPTION));
        // other exception types have no config and are not retried.
    }

    /**
     * Create an instance of the retry-helper.
     *
     * @param preHost      the back host name, reported in the retry log after a host switch.
     * @param replaceHosts the replaceable hosts, passed on to clones.
     */
    public HttpRetryHelper(String preHost, String[] replaceHosts) {
        mSecondaryHost = preHost;
        mReplaceableHosts = replaceHosts;
    }
    
    private int getRetryTimes(String key) {
        Integer times = mRetryTimes.get(key);
        if (times == null) {
            times = 0;
            mRetryTimes.put(key, times);
        }
        return times;
    }

    /**
     * @return true if should retry, false else.
     */
    public boolean canRetry(BaseHttpRequest request, Exception e) {
        if (request == null) {
            return false;
        }
        // Both are declared before the try so the finally block can record the last reason even
        // when a limit exception cuts the method short.
        String key = null;
        RetryConfig d = null;
        try {

            final String preHost = mSecondaryHost;
            if (isEmpty(mRawHost)) {
                URL url = request.url;
                mRawHost = url != null ? url.getHost() : UNKNOWNHOST;
            }
            if (e instanceof SSLProtocolException || e instanceof SSLHandshakeException) {
                key = SSL_ERROR;
            } else if (e instanceof SocketTimeoutException) {
                key = SO_TIMEOUT;
            } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
                key = UNKNOWN_HOST_EXCEPTION;
            } else if (e instanceof IOException) {
                key = IO_EXCEPTION;
            } else {
                // Any other exception is keyed by its simple class name, for example
                // OTHER[IllegalStateException]; a null e reaches getClass here and throws
                // NullPointerException, which this method does not catch.
                key = OTHER + "[" + e.getClass().getSimpleName() + "]";
            }

            HostResolver.HostResolveResult bgpResult = HostResolver.resolve(mRawHost);
            // An invalid resolution counts as no IP. The fallback IP is then paired with a fixed
            // Host header, while a resolved IP gets the raw host as Host only when HostResolver
            // asks for it.
            String bgpip = bgpResult.isValid(HostResolver.validity) ? bgpResult.ip : "";
            String hostHeader = null;
            if (TextUtils.isEmpty(bgpip)) {
                bgpip = HostResolver.fallbackIp;
                hostHeader = "login.service.example";
            } else {
                if (HostResolver.needsHostHeader(mRawHost)) {
                    hostHeader = mRawHost;
                }
            }

            d = RETRY_CONFIGS.get(key);
            // onRetryToLimit always throws, so a missing config leaves the method here and never
            // reaches the use of d below.
            if (d == null) {
                onRetryToLimit();
            }

            int times = getRetryTimes(key);
            // The host is switched once per category, when the count equals invokeSwitchTimes;
            // with SO_TIMEOUT (0, 1) this happens on the first failure, before the retry is
            // counted.
            if (d.invokeSwitchTimes >= 0 && times == d.invokeSwitchTimes) {
                if (replaceHost(request, bgpip)) {
                    mSwitchReason = d.getDescription(e);
                    if (hostHeader != null) {
                        request.addHeader("host", hostHeader);
                    }
                } else {
                    // A host that cannot be replaced ends retrying rather than retrying against
                    // the same address.
                    onRetryToLimit();
                }
            }
            // Trace for SO_TIMEOUT: on the first call times 0 < maxTimes 1, so the count becomes 1
            // and true is returned; on the second call times 1 >= 1, so the call ends with false.
            if (times >= d.maxTimes) {
                print("重试次数已到达上限:url[%s], error[%s], 重试次数[%s]", request.url.getHost(), key, times);
                onRetryToLimit();
            } else {
                mRetryTimes.put(key, times + 1);
                print("执行重试:url[%s], error[%s], 重试次数[%s]", request.url.getHost(), key, times + 1);
                mTotalRetryTimes++;
            }

            return true;

        } catch (RetryToLimitException rtle) {
            mRetryResult = false;
            return false;
        } finally {
            // Runs on both outcomes; when no config matched, the bare key is stored instead of a
            // description.
            mLastRetryReason = d != null ? d.getDescription(e) : key;
        }
    }

    private void onRetryToLimit() throws RetryToLimitException {
        throw new RetryToLimitException();
    }

    /**
     * 将url中的域名替换成bgp提供的ip
     */
    private boolean replaceHost(BaseHttpRequest request, String newHost) {
        try {
            URL url = request.url;
            String oldHost = url.getHost();
            if (isEmpty(newHost)) {
                return false;
            }
            // Keeps the protocol, port and path with query, so only the host changes, and the
            // request's URL field is replaced in place.
            URL newUrl = new URL(url.getProtocol(), newHost, url.getPort(), url.getFile());
            request.url = newUrl;
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public class RetryToLimitException extends Exception implements Reserved {
        public RetryToLimitException() {
        }
    }

    public boolean getRetryResult() {
        return mRetryResult;
    }

    public void setResult(boolean result) {
        mRetryResult = result;
    }

    @Override
    public String toString() {
        // A null reason means canRetry never got past its null-request check, so no log line is
        // produced.
        if (mLastRetryReason == null || mTotalRetryTimes < 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String rawip = null;
        String bgpip = null;
        try {
            // The IP lookups are best effort: a failure leaves the value null, which StringBuilder
            // appends as the text null.
            if (!isEmpty(mRawHost) && !UNKNOWNHOST.equals(mRawHost)) {
                rawip = Commons.getHostIP(mRawHost, 200L);
            }
            if (!isEmpty(mSwitchReason)) {
                bgpip = Commons.getHostIP(mSecondaryHost, 200L);
            }
        } catch (Exception e) {
            // if ip anlize err, do nothing
        }

        builder.append("host:").append(mRawHost).append("(").append(rawip).append(")");
        if (!isEmpty(mSwitchReason)) {
            builder.append(" bgphost:").append(mSecondaryHost).append("(").append(bgpip).append(")");
        }
        builder.append(" sdkversion:").append("2.4.9.4")
                .append(" result:").append(mRetryResult ? "SUCCESS" : "FAIL")
                .append(" retrycount:").append(mTotalRetryTimes)
                .append(" switchreason:").append(mSwitchReason == null ? "NO SWITCH" : mSwitchReason)
                .append(" retryreason:").append(mLastRetryReason == null ? "NO RETRY" : mLastRetryReason)
        ;
        return builder.toString();
    }

    @Override
    public HttpRetryHelper clone() {
        // The copy shares only the secondary host and the replaceable-host array; counters, raw
        // host, result and reasons start fresh.
        return new HttpRetryHelper(mSecondaryHost, mReplaceableHosts);
    }
}
