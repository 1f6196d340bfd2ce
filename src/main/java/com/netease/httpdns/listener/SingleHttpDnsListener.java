package com.netease.httpdns.listener;

import java.util.List;

/**
 * Result of resolving one domain: all its IPs and the first.
 */
public interface SingleHttpDnsListener {

    void onIpsParsed(List<String> ips);

    void onIpParsed(String ip);
}
