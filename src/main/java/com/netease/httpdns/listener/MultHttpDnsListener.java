package com.netease.httpdns.listener;

import com.netease.httpdns.module.DomainInfo;

import java.util.List;

/**
 * Results of resolving several domains.
 */
public interface MultHttpDnsListener {

    void onIpsParsed(List<DomainInfo> domainInfos);
}
