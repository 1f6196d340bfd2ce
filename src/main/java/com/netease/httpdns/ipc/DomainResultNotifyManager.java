/*
 * Shares DNS resolution results between processes through an IPC Observable tied to a fixed
 * service ID. register() creates the observable and subscribes a listener that writes each
 * received DomainInfo into DomainCacheManager. It then hands the observable to the shared
 * controller's processAsync. Until register() has run, notifyDomainInfo posts nothing.
 */
package com.netease.httpdns.ipc;

import com.netease.httpdns.cache.DomainCacheManager;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.util.IpcServiceConstants;

import observable.Observable;

import observer.ReceiveListener;

import remote.RemoteProcess;

/**
 * 域名解析结果通知管理
 */
public class DomainResultNotifyManager {
    // 域名解析结果通知监听服务
    private Observable<DomainInfo> domainResultNotifyService;

    public Observable<DomainInfo> getDomainResultNotifyService() {
        return domainResultNotifyService;
    }

    /**
     * 通知解析结果
     *
     * @param domainInfo 解析结果
     */
    public void notifyDomainInfo(DomainInfo domainInfo) {
        // The field stays null until register() runs, so notifying earlier is a silent no-op.
        if (domainResultNotifyService != null) {
            domainResultNotifyService.post(domainInfo);
        }
    }

    public void register() throws Exception {
        domainResultNotifyService = new Observable<DomainInfo>(IpcServiceConstants.Service.SUID_IPC_OBSERVABLE_DOMAINN_INFO);
        domainResultNotifyService.subscribe(new ReceiveListener<DomainInfo>() {
            @Override
            public void onReceive(DomainInfo domainInfo, RemoteProcess remoteProcess) {
                if (IpcServiceConstants.LOG.isLoggable()) {
                    IpcServiceConstants.LOG.info("[DomainResultNotifyManager]onReceive");
                }
                // Every result received from the observable is written into the local domain
                // cache.
                DomainCacheManager.setDomainCache(domainInfo);
            }
        });
        ResultNotifyService.getInstance().getElteZoController().processAsync(domainResultNotifyService);
    }

    public void unregister() throws Exception {
        if (domainResultNotifyService != null) {
            // The observable is handed to the controller's process only if register() created it.
            ResultNotifyService.getInstance().getElteZoController().process(domainResultNotifyService);
        }
    }
}
