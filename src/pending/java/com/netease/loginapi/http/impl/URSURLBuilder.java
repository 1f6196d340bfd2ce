/*
 * Turns a request path into a full URL by putting a scheme and a host in front of it. getHttpsURL
 * and getURL differ only in choosing https or http. A non-empty SdkConfig2.hostOverride replaces
 * both scheme and host. Otherwise the IPv6 host is used only when SdkConfig2 enables IPv6 and
 * StringUtils2 reports support.
 */
package com.netease.loginapi.http.impl;

import android.text.TextUtils;

import com.netease.loginapi.http.URLBuilder;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.StringUtils2;

/**
 * 将请求路径转换为正式URL
 *
 */
public class URSURLBuilder implements URLBuilder {
    /**
     * 纯ipv6 host
     */
    public final String ipV6Host;
    /**
     * ipv4 host
     */
    public final String host;

    public URSURLBuilder() {
        ipV6Host = "sdk-v6.reg.example";
        host = "sdk.reg.example";
    }

    /**
     * The first argument is the IPv6 host and the second is the IPv4 host.
     */
    public URSURLBuilder(String ipV6, String ipV4) {
        host = ipV4;
        ipV6Host = ipV6;
    }

    //拼接完整的url(有自定义域名时使用自定义域名，否则按协议和host拼接)
    private String getCurrentUrl(boolean useHttps, String url) {
        String reqUrl;
        // The override is used as the whole prefix, so it must carry its own scheme, and useHttps
        // has no effect on this path.
        if (!TextUtils.isEmpty(SdkConfig2.hostOverride)) {
            reqUrl = SdkConfig2.hostOverride;
            return link(reqUrl, url);
        }
        if (SdkConfig2.ipV6Enabled && StringUtils2.isIpV6Supported()) {
            reqUrl = link((useHttps ? "https://" : "http://") + ipV6Host, url);
        } else {
            reqUrl = link((useHttps ? "https://" : "http://") + host, url);
        }
        return reqUrl;
    }

    /**
     * 拼接url方法
     * @param prefix 域名前缀
     * @param suffix url路径
     * @return 拼接后的url
     */
    public static String link(String prefix, String suffix) {
        if (suffix == null || suffix.startsWith("/")) {
            return prefix + suffix;
        }
        return prefix + "/" + suffix;
    }

    @Override
    public String getHttpsURL(String url) {
        return getCurrentUrl(true, url);
    }

    @Override
    public String getURL(String url) {
        return getCurrentUrl(false, url);
    }
}
