/*
 * Coordinates DNS requests across processes with named locks from an IPC LockService. start() must
 * run first to create the service. tryDomainRequest and tryServerRequest build a lock name from
 * the app package, the current network type and, for domains, the domain name. They run action
 * when the lock is obtained and missAction when it is not. release() rebuilds the domain lock name
 * the same way, so it matches only a lock taken under the same network type.
 */
package com.netease.httpdns.ipc;

import functions.Callback;
import functions.LockCallback;

import com.netease.android.extension.servicekeeper.service.ipc.error.SDKIPCServerNotConnectedException;
import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import lock.LockService;

/**
 * 锁管理
 */
public class LockManager {
    // 锁服务
    private LockService lockService;

    /**
     * Before start(), lockService is null and nothing is handed to the controller.
     */
    public void destroy() throws Exception {
        if (lockService != null) {
            ResultNotifyService.getInstance().getElteZoController().process(lockService);
        }
    }

    /**
     * 释放锁
     *
     * @param domain 域名
     */
    public void release(final String domain) {
        // The network type is read again at release time. If it changed after tryDomainRequest,
        // the rebuilt name differs from the name that was locked.
        String networkType = NetworkUtil.getNetworkType();
        final String currentNetworkTypeDomainLockName =
                HttpDnsService.getInstance().getContext().getPackageName() + ".DOMAIN_LOCK." + networkType + "-" + domain;
        // Before start() the release is skipped; the callback only logs the lock name.
        if (lockService != null) {
            lockService.release(currentNetworkTypeDomainLockName, new Callback() {
                @Override
                public void call() {
                    if (IpcServiceConstants.LOG.isLoggable()) {
                        IpcServiceConstants.LOG.debug("[LockManager]release, lock : " + currentNetworkTypeDomainLockName);
                    }
                }
            });
        }
    }

    /**
     * 尝试获取自动释放的锁
     *
     * @param timeout          锁失效时长
     * @param action           获取锁时要做的操作
     * @param missAction       未获取到锁时要做的操作
     * @param releaseOfLockKey 锁key
     */
    private void tryLockAutoRelease(int timeout, final Callback action, final Callback missAction, String releaseOfLockKey) {
        try {
            lockService.tryLock(releaseOfLockKey, timeout, new LockCallback() {
                @Override
                public void call(boolean released) {
                    // Exactly one of action or missAction runs, from inside the LockCallback,
                    // depending on the flag it receives.
                    if (released) {
                        action.call();
                    } else {
                        if (IpcServiceConstants.LOG.isLoggable()) {
                            IpcServiceConstants.LOG.debug("[LockManager]tryLockAutoRelease, lock missed");
                        }
                        missAction.call();
                    }
                }
            });
        } catch (SDKIPCServerNotConnectedException e) {
            if (IpcServiceConstants.LOG.isLoggable()) {
                IpcServiceConstants.LOG.info("[LockManager]release error : " + e.getMessage());
            }
            // When the IPC server is not connected, action runs as if the lock were held, so the
            // request proceeds without cross-process coordination and missAction is not called.
            action.call();// 异常时 默认拥有锁
        }
    }

    public void tryDomainRequest(String domain, int timeout, Callback action, Callback missAction) {
        String networkType = NetworkUtil.getNetworkType();
        // With package "com.demo" and domain "a.b.com", the name is
        // "com.demo.DOMAIN_LOCK.<networkType>-a.b.com", one lock per domain and network type.
        String currentNetworkTypeDomainLockName =
                HttpDnsService.getInstance().getContext().getPackageName() + ".DOMAIN_LOCK." + networkType + "-" + domain;
        tryLockAutoRelease(timeout, action, missAction, currentNetworkTypeDomainLockName);
    }

    public void tryServerRequest(int timeout, final Callback action, Callback missAction) {
        String networkType = NetworkUtil.getNetworkType();
        // The server lock has no domain part, so there is one per package and network type.
        String currentNetworkTypeDomainLockName =
                HttpDnsService.getInstance().getContext().getPackageName() + ".SERVER_LOCK." + networkType;
        tryLockAutoRelease(timeout, action, missAction, currentNetworkTypeDomainLockName);
    }

    public void start() throws Exception {
        // A new LockService is created on each start() and handed to the shared controller through
        // processAsync.
        lockService = new LockService(IpcServiceConstants.Service.SUID_IPC_LOCK_HTTP_DNS);
        ResultNotifyService.getInstance().getElteZoController().processAsync(lockService);
    }
}
