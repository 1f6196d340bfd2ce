/*
 * Entry points that write DNS data to the local tables and then pass the network type, and for
 * cache items the affected hosts, to DNSEventReceiver. Each method returns early on null or empty
 * input, writes through the managers' createOrUpdate, and only then makes the refresh call, so the
 * write has been attempted before any refresh is sent.
 */
package com.netease.httpdns.provider;

import logger.FilterConfig;

import com.netease.httpdns.provider.dal.manager.DNSCacheItemManager;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.provider.dal.model.DNSCacheItem;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.provider.receiver.DNSEventReceiver;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DNSCacheControl {

    public static void cacheDNSItem(DNSCacheItem item, String networkType) {
        if (item == null) {
            return;
        }

        FilterConfig LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSCacheControl]cacheDNSItems");
        }

        List<String> hosts = new ArrayList<>();
        // A one-element list lets the single-item path use the same refresh call as the list path.
        hosts.add(item.getHost());

        DNSCacheItemManager.getInstance().createOrUpdate(item);
        DNSEventReceiver.sendRefreshHostDNSAction(networkType, hosts);
    }

    public static void cacheDNSItemList(List<DNSCacheItem> items, String networkType) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        FilterConfig LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSCacheControl]cacheDNSItems");
        }

        List<String> hosts = new ArrayList<>(items.size());

        for (DNSCacheItem item : items) {
            hosts.add(item.getHost());
            // Each item is written separately; a failed write is only logged by the manager, and
            // its host still goes into the refresh list.
            DNSCacheItemManager.getInstance().createOrUpdate(item);
        }

        // 同步DNS配置
        DNSEventReceiver.sendRefreshHostDNSAction(networkType, hosts);
    }

    public static void cacheDNSServer(DNSServer server) {
        if (server == null) {
            return;
        }

        FilterConfig LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSCacheControl]cacheDNSServer");
        }

        DNSServerManager.getInstance().createOrUpdate(server);
        // Only the network type is sent, matching dns_server's one-row-per-network-type key.
        DNSEventReceiver.sendRefreshServerAction(server.getNetworkType());

    }
}
