package com.netease.httpdns.util;

import logging.HttpDnsLogger;

import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.provider.dal.model.DNSServer;

import lock.LockUniqueId;

import observable.ObservableUniqueId;

/**
 * Provides constants used by IPC service. Only clients or servers use the IPC
 * service will use these constants.
 */
public class IpcServiceConstants {

    /**
     * Shared logger that the util classes use, such as NetworkUtil when a sync fails.
     */
    public static final HttpDnsLogger LOG = new HttpDnsLogger();

    public interface Service {

        /**
         * Named lock that IPC clients and servers use for HTTP DNS. Both sides must use the same
         * name.
         */
        public static final LockUniqueId SUID_IPC_LOCK_HTTP_DNS = new LockUniqueId("HTTP_DNS_IPC_LOCK");

        /**
         * use to notify server address change
         */
        public static final ObservableUniqueId<DNSServer> SUID_IPC_OBSERVABLE_SERVER_ADDRESS =
                new ObservableUniqueId<>("SUID_IPC_OBSERVABLE_SERVER_ADDRESS");

        /**
         * use to notify domain info change
         */
        public static final ObservableUniqueId<DomainInfo> SUID_IPC_OBSERVABLE_DOMAINN_INFO =
                new ObservableUniqueId<>("SUID_IPC_OBSERVABLE_DOMAINN_INFO");

    }
}
