/*
 * Answers a host-refresh request by reading the stored cache rows for the listed hosts under the
 * request's network type and handing them to DomainCacheManager.saveDnsCacheItemList. The row
 * query runs only after the host list is found non-empty.
 */
package com.netease.httpdns.provider.receiver.handler;

import logging.HttpDnsLogger;

import com.netease.httpdns.cache.DomainCacheManager;
import com.netease.httpdns.provider.dal.manager.DNSCacheItemManager;
import com.netease.httpdns.provider.dal.model.DNSCacheItem;
import com.netease.httpdns.provider.receiver.request.RefreshDNSItemsBroadcastRequest;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import java.util.List;

@Deprecated
public class RefreshDNSItemsBroadcastReceiveHandler implements IReceiveHandler<RefreshDNSItemsBroadcastRequest> {

    @Override
    public void handle(RefreshDNSItemsBroadcastRequest broadcastRequest) {
        List<String> hosts = broadcastRequest.getHosts();
        // An empty host list or no stored rows leaves the cache unchanged.
        if (CollectionUtil.isEmpty(hosts)) return;
        String networkType = broadcastRequest.getNetworkType();
        // The network type goes into the query along with the hosts, so rows are selected per
        // network type.
        List<DNSCacheItem> dnsCacheItems = DNSCacheItemManager.getInstance().queryByHosts(networkType, hosts);
        if (CollectionUtil.isEmpty(dnsCacheItems)) return;
        HttpDnsLogger logger = IpcServiceConstants.LOG;
        if (logger.e()) {
            logger.c("[RefreshDNSItemsBroadcastReceiveHandler]handle, networkType: " + networkType + ", syncDns: " + hosts);
        }
        // Reached only when both emptiness checks pass, so the save always gets a non-empty list.
        DomainCacheManager.saveDnsCacheItemList(dnsCacheItems);
    }
}
