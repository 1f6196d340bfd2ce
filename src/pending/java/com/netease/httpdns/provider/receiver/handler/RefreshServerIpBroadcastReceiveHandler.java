/*
 * Handles the refresh-server broadcast. It loads the stored DNSServer for the request's network
 * type, copies it into the in-memory server cache and marks the server request as successful,
 * which starts freeze handling and refreshes pre-resolved domains.
 */
package com.netease.httpdns.provider.receiver.handler;

import logging.HttpDnsLogger;

import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.provider.receiver.request.RefreshServerIpBroadcastRequest;
import com.netease.httpdns.request.HttpDnsRequestManager;
import com.netease.httpdns.util.IpcServiceConstants;

@Deprecated
public class RefreshServerIpBroadcastReceiveHandler implements IReceiveHandler<RefreshServerIpBroadcastRequest> {

    @Override
    public void handle(RefreshServerIpBroadcastRequest broadcastRequest) {
        String networkType = broadcastRequest.getNetworkType();
        DNSServer dnsServer = DNSServerManager.getInstance().query(networkType);
        // If nothing is stored for that network type, the cache is left alone and success is not
        // marked.
        if (dnsServer == null) return;
        HttpDnsLogger logger = IpcServiceConstants.LOG;
        if (logger.e()) {
            logger.c("[RefreshServerIpBroadcastReceiveHandler]handle, broadcastRequest: " + networkType + ", dnsServer: " + dnsServer);
        }
        ServerCacheManager.saveDnsServer(dnsServer);

        HttpDnsRequestManager.getInstance().serverRequestSuccess();
    }
}
