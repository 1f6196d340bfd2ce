package com.netease.httpdns.listener;

import com.netease.httpdns.module.DomainInfo;

import java.util.Map;

/**
 * Results of resolving several domains, by host.
 */
public interface MultiHttpDnsListener {

    void onIpsParsed(Map<String, DomainInfo> domainNameWithIpsMap);
}
