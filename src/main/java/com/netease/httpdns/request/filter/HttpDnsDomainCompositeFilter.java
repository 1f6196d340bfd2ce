package com.netease.httpdns.request.filter;

import functions.Callback;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.ipc.ResultNotifyService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets through only the domains whose request lock this process gets, so one domain is asked once
 * at a time; {@link #release} frees the locks after the request.
 */
public class HttpDnsDomainCompositeFilter {

    private static final HttpDnsDomainCompositeFilter INSTANCE = new HttpDnsDomainCompositeFilter();

    public static HttpDnsDomainCompositeFilter getInstance() {
        return INSTANCE;
    }

    public Object handler(List<String> domains) {
        final List<String> result = new ArrayList<>();
        int timeout = HttpDnsService.getInstance().getOptions().getHttpTimeOut();
        for (final String domain : domains) {
            ResultNotifyService.getInstance().tryDomainRequest(domain, timeout, new Callback() {
                @Override
                public void call() {
                    result.add(domain);
                }
            }, new Callback() {
                @Override
                public void call() {
                }
            });
        }
        return result;
    }

    public void release(List<String> domains) {
        for (String domain : domains) {
            ResultNotifyService.getInstance().release(domain);
        }
    }
}
