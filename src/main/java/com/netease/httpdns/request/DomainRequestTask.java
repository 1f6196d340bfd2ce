/*
 * Mutable carrier for one resolution request, filled through setters. HttpDnsRequestUtil joins its
 * domains with commas into the query and picks servers by its IPv6 flag.
 */
package com.netease.httpdns.request;

import com.netease.httpdns.listener.RequestStatusListener;

import java.util.List;

/**
 * One resolution request: the domains, the listener to tell, and whether it goes over IPv6.
 */
public class DomainRequestTask {

    private List<String> domains;
    private RequestStatusListener listener;
    /**
     * Defaults to false, so a task that is never marked is sent as an IPv4 request.
     */
    private boolean ipv6Request;

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public RequestStatusListener getListener() {
        return listener;
    }

    public void setListener(RequestStatusListener listener) {
        this.listener = listener;
    }

    public boolean isIpv6Request() {
        return ipv6Request;
    }

    public void setIpv6Request(boolean ipv6Request) {
        this.ipv6Request = ipv6Request;
    }
}
