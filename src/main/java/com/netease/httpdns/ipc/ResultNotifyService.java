/*
 * Acts as the process-wide hub for the SDK's cross-process messaging. It holds one lazily built
 * controller under a fixed scope ID, plus managers for domain results, server addresses and locks.
 * start() first calls destroy() to tear down any earlier setup, then initializes the controller
 * and creates and registers the three managers. Before start(), the manager fields are null, so
 * the notify, release and try methods do nothing.
 */
package com.netease.httpdns.ipc;

import check.NullChecks;

import functions.Callback;
import functions.Supplier;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.util.IpcServiceConstants;

import lazy.Lazy;

import eltezo.ElteZoApi;
import eltezo.ElteZoController;

/**
 * 进程间通知方法
 */
public class ResultNotifyService {
    private static ResultNotifyService instance;
    // 服务控制器
    private static Lazy<ElteZoApi> elteZoControllerLazy = new Lazy<ElteZoApi>(new Supplier<ElteZoApi>() {
        @Override
        public ElteZoApi call() {
            return new ElteZoController(HttpDnsService.getInstance().getContext().getApplicationContext(), "SCOPE_UNIQUE_ID_HTTP_DNS_SDK");
        }
    });
    // 域名解析结果通知管理
    private DomainResultNotifyManager domainResultNotifyManager;
    // 服务商地址切换通知管理
    private ServerResultNotifyManager serverResultNotifyManager;
    // 锁管理
    private LockManager lockManager;


    public static ResultNotifyService getInstance() {
        if (instance == null) {
            synchronized (ResultNotifyService.class) {
                if (instance == null) {
                    instance = new ResultNotifyService();
                }
            }
        }
        return instance;
    }

    /**
     * Each manager step is guarded by a null check, but an exception from any step skips the steps
     * after it, including the controller's destroy; the error is only logged.
     */
    public void destroy() {
        try {
            if (serverResultNotifyManager != null) {
                serverResultNotifyManager.unregister();
            }
            if (domainResultNotifyManager != null) {
                domainResultNotifyManager.unregister();
            }
            if (lockManager != null) {
                lockManager.destroy();
            }
            // get() builds the controller here if it has not been built yet.
            elteZoControllerLazy.get().destroy();

        } catch (Exception e) {
            IpcServiceConstants.LOG.error("[ResultNotifyService]destroy error : " + e.getMessage());
        }

    }

    public ElteZoApi getElteZoController() {
        return elteZoControllerLazy.get();
    }

    /**
     * 通知解析结果
     *
     * @param domainInfo 解析结果
     */
    public void notifyDomainResult(DomainInfo domainInfo) {
        // Skipped when start() has not created the manager or when the result is null.
        if (NullChecks.allNotNull(domainResultNotifyManager, domainInfo)) {
            domainResultNotifyManager.notifyDomainInfo(domainInfo);
        }
    }

    /**
     * 通知服务地址
     *
     * @param address 服务地址
     */
    public void notifyServerResult(DNSServer address) {
        // Skipped when start() has not created the manager or when the address is null.
        if (NullChecks.allNotNull(serverResultNotifyManager, address)) {
            serverResultNotifyManager.notifyServerAddress(address);
        }
    }

    public void release(String domain) {
        if (lockManager != null) {
            lockManager.release(domain);
        }
    }

    public void start() {
        if (IpcServiceConstants.LOG.isLoggable()) {
            IpcServiceConstants.LOG.info("[ResultNotifyService]start");
        }
        // start() may be called again, because destroy() runs first. On the very first call, this
        // builds the controller and destroys it before initialize() runs.
        destroy();
        elteZoControllerLazy.get().initialize();

        // The managers are created outside the try block, so they are non-null even if a later
        // registration throws.
        serverResultNotifyManager = new ServerResultNotifyManager();
        domainResultNotifyManager = new DomainResultNotifyManager();
        lockManager = new LockManager();
        // Registration runs in the order server, domain, lock; an exception stops the remaining
        // registrations and is only logged.
        try {
            serverResultNotifyManager.register();
            domainResultNotifyManager.register();
            lockManager.start();

        } catch (Exception e) {
            IpcServiceConstants.LOG.error("[ResultNotifyService]start error : " + e.getMessage());
        }

    }

    public void tryDomainRequest(String domain, int timeout, Callback action, Callback missAction) {
        if (lockManager != null) {
            lockManager.tryDomainRequest(domain, timeout, action, missAction);
        }
    }

    public void tryServerRequest(int timeout, Callback action, Callback missAction) {
        if (lockManager != null) {
            lockManager.tryServerRequest(timeout, action, missAction);
        }
    }
}
