/*
 * OkHttp interceptor that rewrites selected requests into an encrypted, signed form and turns
 * their replies back into plain bodies. intercept acts only on requests tagged with an
 * EpayNetRequest that shouldEncrypt accepts. For those, executeSecureRequest builds the secure
 * request through SecurityRequestInfo, sends it and decodes the reply through
 * SecurityResponseInfo. The URL list, enabled flag, excluded URLs and failure count are shared
 * across threads through concurrent collections and atomics. A failure excludes its URL, and
 * shouldEncrypt reacts to a second excluded URL or to a counted failure by switching the whole
 * channel off and persisting that choice.
 */
package com.netease.epay.sdk.base.network.security;

import android.util.Pair;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.network.EpayNetRequest;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.security.channel.SecurityChannel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SecurityInterceptor implements Interceptor {
    public static final String SECURITY_HEADER_KEY = "X-Epay-Security";
    /**
     * Stripping the prefix gives "7.13.6", so the header value below becomes "v2/7.13.6/3"; the
     * same string prefixes the stored disable flag.
     */
    public static final String SDK_VERSION = "android7.13.6".replace("android", "");
    public static final String SECURITY_HEADER_VAL = "v2/" + SDK_VERSION + "/3";

    public static final String PROP_USE_SECURITY = "useSecurity";
    public static final String PROP_SECURITY_LIST = "security";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    private final Application application;
    private final List<String> securityList = new CopyOnWriteArrayList<>();
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Starts with query_config.data only; each failing URL is added later.
     */
    private final Set<String> excludedUrls;
    /**
     * Counts SecurityExceptions caught in executeSecureRequest; one is enough to switch the
     * channel off on the next request.
     */
    private final AtomicInteger failureCount;

    public SecurityInterceptor(Application application) {
        this.application = application;

        boolean debug = SdkConfig.isTestUrl();

        SecurityChannel.init(SDK_VERSION, debug ? 0 : 1);

        excludedUrls = new CopyOnWriteArraySet<>();
        excludedUrls.add("query_config.data");
        failureCount = new AtomicInteger(0);
    }

    private void applyConfig(JsonObject configJo) {
        try {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            // A parse error or a missing useSecurity property lands in the catch and switches the
            // channel off for this SDK version.
            setSecurityList(SdkGson.getGson().fromJson(configJo.get(PROP_SECURITY_LIST), type));
            setEnabled(configJo.get(PROP_USE_SECURITY).getAsBoolean());
        } catch (Exception e) {
            disableSecurity();
        }
    }

    private boolean isSecurityResponse(String responseData) {
        JsonObject jo = SdkGson.parse(responseData);

        if (jo == null) {
            return false;
        }
        // Detects a reply carrying the envelope keys c and t even though the security header was
        // absent.
        return jo.has("c") && jo.has("t");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        if (request.tag() instanceof EpayNetRequest && shouldEncrypt((EpayNetRequest)request.tag())) {
            return executeSecureRequest(request, (EpayNetRequest)request.tag(), chain);
        }

        return chain.proceed(request);
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    /**
     * Null leaves the current list as it is; otherwise the whole list is replaced.
     */
    public void setSecurityList(List<String> securityList) {
        if (securityList == null) {
            return;
        }

        this.securityList.clear();
        this.securityList.addAll(securityList);
    }

    public void updateByConfig(JsonObject configJo) {
        if (configJo == null) {
            disableSecurity();
            return;
        }

        applyConfig(configJo);
    }

    /**
     * Besides stopping this instance, the stored flag makes SecurityChannelUtil skip the channel
     * on later starts for as long as the SDK version is unchanged.
     */
    private void disableSecurity() {
        securityList.clear();
        enabled.set(false);
        // Remember the SDK version that turned the channel off
        SharedPreferencesUtil.writeString(application, "epaysdk_security_channel", (SDK_VERSION + ":" + System.currentTimeMillis()));
    }

    private boolean shouldEncrypt(EpayNetRequest req) {
        if (!enabled.get()) {
            return false;
        }

        // A single SecurityException counted in executeSecureRequest is enough to switch the
        // channel off here on the next call.
        if (failureCount.intValue() >= 1) {
            disableSecurity();
            return false;
        }

        String url = req.url;

        if (securityList.isEmpty()) {
            return false;
        }

        if (excludedUrls.contains(url)) {
            return false;
        }

        // The set starts with one entry, so once any other URL has been excluded its size exceeds
        // one and the channel is switched off for every remaining URL.
        if (excludedUrls.size() > 1) {
            disableSecurity();
            return false;
        }

        // A "*" entry encrypts every request that was not excluded above.
        if (securityList.contains("*")) {
            return true;
        }

        return securityList.contains(url);
    }

    private Response executeSecureRequest(Request request, EpayNetRequest netReq,  Chain chain) throws IOException {
        final String url = netReq.url;
        String sessionId = null;
        if (netReq.reqParams != null) {
            sessionId = netReq.reqParams.optString("sessionId");
        }
        try {

            long t = SecurityChannel.getT();
            String n = SecurityChannel.getN();
            byte[] aesKey = SecurityChannel.genSymmetricEncryptKey();
            Pair<Request, String> pair = SecurityRequestInfo.securityRequest(request, sessionId, n, t, aesKey);
            // When there is no body or no form parameters, the URL is excluded and the original
            // request is sent unencrypted.
            if (pair == null || pair.first == null) {
                excludedUrls.add(url);
                return chain.proceed(request);
            }

            Request secureRequest = pair.first;

            Response original = chain.proceed(secureRequest);

            ResponseBody rb = original.body();

            if (rb == null) {
                excludedUrls.add(url);
                return original;
            }

            // string() consumes the body, so buildResponse has to wrap the text in a new body.
            String responseData = rb.string();
            String responseOrigin = null;

            // Only a reply echoing the exact header value is decrypted; any other reply is passed
            // on as plain text.
            final boolean isSecurityResponse = SECURITY_HEADER_VAL.equals(original.header(SECURITY_HEADER_KEY));

            if (isSecurityResponse) {
                final SecurityResponseInfo responseSecurityInfo = SdkGson.toObject(responseData, SecurityResponseInfo.class);

                if (responseSecurityInfo == null) {
                    ExceptionUtil.uploadSentry("EP0137_P", "安全隧道数据为空(null)");
                    excludedUrls.add(url);
                    throw new SecurityChannelException("FC0011", "sce empty response");
                }

                // isOk needs both a matching signature and the code 000000.
                if (!responseSecurityInfo.isOk(sessionId, n)) {
                    ExceptionUtil.uploadSentry("EP0138_P", "安全隧道验签不过");
                    excludedUrls.add(url);
                    throw new SecurityChannelException("FC0011", String.format("sce verify failed(%s)", responseSecurityInfo.getCode()));
                }

                responseOrigin = responseSecurityInfo.toOriginString(sessionId, n, aesKey);
            } else {
                // An envelope without the header cannot be decoded here, so the URL is excluded
                // and the raw text is returned.
                if (isSecurityResponse(responseData)) {
                    excludedUrls.add(url);
                }
                responseOrigin = responseData;
            }

            return buildResponse(original, rb, responseOrigin);
        } catch (SecurityException e) {
            ExceptionUtil.handleException(e, "EP0139");
            excludedUrls.add(url);
            failureCount.incrementAndGet();
            throw new SecurityChannelException("FC0011", e.getMessage());
        }
    }

    private Response buildResponse(Response original, ResponseBody originRb, String responseData) {
        Response.Builder b = original.newBuilder();

        // Keeps the status and headers of the original reply but swaps in the decoded text, using
        // the original content type.
        b.body(ResponseBody.create(originRb.contentType(), responseData));
        return b.build();
    }

    static String encodeBase64(byte[] b) {
        // Null or empty input yields null rather than an empty string, in both Base64 helpers.
        if (b == null || b.length == 0) {
            return null;
        }

        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    static byte[] decodeBase64(String b) {
        if (TextUtils.isEmpty(b)) {
            return null;
        }

        return Base64.decode(b, Base64.NO_WRAP);
    }
}
