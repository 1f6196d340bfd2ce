/*
 * Broadcasts DNS server address updates between processes over an IPC Observable. register()
 * creates the observable, subscribes a listener and passes the observable to the shared
 * controller's processAsync. Each received address is saved through ServerCacheManager.
 * HttpDnsRequestManager is told the server request succeeded only when that save reports success.
 * notifyServerAddress posts nothing until register() has run.
 */
package com.netease.httpdns.ipc;

import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.HttpDnsRequestManager;
import com.netease.httpdns.util.IpcServiceConstants;

import observable.Observable;

import observer.ReceiveListener;

import remote.RemoteProcess;

/**
 * 服务商地址结果通知管理
 */
public class ServerResultNotifyManager {
    // 服务商地址通知监听服务
    private Observable<DNSServer> serverResultNotifyService;

    private void handleServerResult(DNSServer dnsServer) {
        // A false result from the save means no success notification is sent, so the request
        // manager's state changes only for addresses the cache accepted.
        boolean result = ServerCacheManager.saveDnsServer(dnsServer);
        if (result) {
            HttpDnsRequestManager.getInstance().serverRequestSuccess();
        }
    }

    public Observable<DNSServer> getServerResultNotifyService() {
        return serverResultNotifyService;
    }

    /**
     * 通知服务地址
     *
     * @param address 服务地址
     */
    public void notifyServerAddress(DNSServer address) {
        // The field is null before register(), so posting earlier is a silent no-op.
        if (serverResultNotifyService != null) {
            serverResultNotifyService.post(address);
        }
    }

    public void register() throws Exception {
        serverResultNotifyService = new Observable<DNSServer>(IpcServiceConstants.Service.SUID_IPC_OBSERVABLE_SERVER_ADDRESS);
        serverResultNotifyService.subscribe(new ReceiveListener<DNSServer>() {
            @Override
            public void onReceive(DNSServer dnsServer, RemoteProcess remoteProcess) {
                if (IpcServiceConstants.LOG.isLoggable()) {
                    IpcServiceConstants.LOG.info("[ServerResultNotifyManager]onReceive");
                }
                handleServerResult(dnsServer);
            }
        });
        ResultNotifyService.getInstance().getElteZoController().processAsync(serverResultNotifyService);
    }

    public void unregister() throws Exception {
        if (serverResultNotifyService != null) {
            // The observable is handed to the controller's process only if register() created it.
            ResultNotifyService.getInstance().getElteZoController().process(serverResultNotifyService);
        }

    }
}
