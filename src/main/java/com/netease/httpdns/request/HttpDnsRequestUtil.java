package com.netease.httpdns.request;

import android.text.TextUtils;

import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.http.FreezeManager;
import com.netease.httpdns.http.HttpUtil;
import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.module.NAHttpEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two requests to the HTTPDNS service: {@code /d?dn=host1,host2} resolves domains, {@code /s}
 * hands out the server list.
 */
public class HttpDnsRequestUtil {

    private static final String SCHEME = "https://";
    private static final String PATH_DOMAIN = "/d";
    private static final String PATH_SERVER = "/s";
    private static final String PARAM_DOMAIN = "dn";

    /**
     * Asks a server from the server list; when that fails, or there is no list yet, a default server.
     * A failed IPv6 request downgrades later requests to IPv4 until the next server list.
     */
    public static NAHttpEntity executeDomainRequest(DomainRequestTask task) {
        boolean isIpv6 = task.isIpv6Request();
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_DOMAIN, TextUtils.join(",", task.getDomains()));
        List<String> tried = new ArrayList<>();
        String server = ServerCacheManager.getRequestUrl(isIpv6, tried);
        while (server != null) {
            NAHttpEntity entity = HttpUtil.httpRequestWithGet(SCHEME + server + PATH_DOMAIN, params, task.getListener());
            if (entity != null) {
                return entity;
            }
            tried.add(server);
            server = ServerCacheManager.getRequestUrl(isIpv6, tried);
        }
        NAHttpEntity entity = HttpUtil.httpRequestWithGet(SCHEME + ServerCacheManager.getDefaultRequestUrl(isIpv6) + PATH_DOMAIN,
                params, task.getListener());
        if (entity == null && isIpv6) {
            FreezeManager.getInstance().downgrade();
        }
        return entity;
    }

    public static NAHttpEntity executeServerRequest(boolean isIpv6, RequestStatusListener listener) {
        return HttpUtil.httpRequestWithGet(SCHEME + ServerCacheManager.getDefaultRequestUrl(isIpv6) + PATH_SERVER,
                new HashMap<String, String>(), listener);
    }
}
