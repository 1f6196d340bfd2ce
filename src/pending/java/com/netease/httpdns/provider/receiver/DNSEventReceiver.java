/*
 * Passes refresh events between processes by broadcast. The send methods put a parcelable
 * BroadcastRequest into an intent under an action prefixed with the app name, and both sender and
 * receiver must hold a custom permission. onReceive checks the action and hands the intent to a
 * small thread pool, where syncProcessData looks up a handler by the request's type. register must
 * run before events can be handled because it fills the handler map; unregister empties that map
 * and removes the receiver.
 */
package com.netease.httpdns.provider.receiver;

import logging.HttpDnsLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.provider.receiver.handler.IReceiveHandler;
import com.netease.httpdns.provider.receiver.handler.RefreshDNSItemsBroadcastReceiveHandler;
import com.netease.httpdns.provider.receiver.handler.RefreshServerIpBroadcastReceiveHandler;
import com.netease.httpdns.provider.receiver.request.BroadcastRequest;
import com.netease.httpdns.provider.receiver.request.RefreshDNSItemsBroadcastRequest;
import com.netease.httpdns.provider.receiver.request.RefreshServerIpBroadcastRequest;
import com.netease.httpdns.util.NAppUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class DNSEventReceiver extends BroadcastReceiver {

    private static final String ACTION_EVENT_BROADCAST = "ACTION_EVENT_BROADCAST";

    private static final String PERMISSION_EVENT_BROADCAST = "com.netease.httpdns.PERMISSION_EVENT_BROADCAST";

    private static final String PARAM_REQUEST = "PARAM_REQUEST";

    /**
     * One core thread, up to three threads, two-second idle timeout and a queue of ten tasks. Once
     * the queue is full and all three threads are busy, DiscardOldestPolicy drops the oldest
     * queued intent without any log.
     */
    private static final ExecutorService SYNC_EXECUTOR_SERVICE = new ThreadPoolExecutor(
            1, 3, 2, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(10), new ThreadFactory() {
        // Numbers the pool threads from 1 in their names.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "HTTPDNS-PROCESS-SYNC-THREAD-" + mCount.getAndIncrement());
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    /**
     * Maps each request type string to its handler; filled in register and read on pool threads in
     * syncProcessData.
     */
    private static final HashMap<String, IReceiveHandler<? extends BroadcastRequest>> RECEIVER_HANDLERS = new HashMap<>();

    /**
     * One shared instance, so unregister removes the same object that register added.
     */
    private static BroadcastReceiver receiver = new DNSEventReceiver();

    /**
     * Sender and filter both call this, so they always agree on the action; if no app name is
     * available, both fall back to the bare constant.
     */
    public static String getActionEventBroadcast() {
        String appName = NAppUtil.getAppNameLazy();
        if (TextUtils.isEmpty(appName)) return ACTION_EVENT_BROADCAST;
        return appName + ACTION_EVENT_BROADCAST;
    }

    public static void register(Context context) {
        HttpDnsLogger logger = IpcServiceConstants.LOG;
        if (logger.e()) {
            logger.c("[DNSEventReceiver]register");
        }
        try {
            // Clearing before refilling leaves only these two handlers after repeated register
            // calls.
            if (!RECEIVER_HANDLERS.isEmpty()) {
                RECEIVER_HANDLERS.clear();
            }
            //添加所有监听器，以及对应的处理器
            RECEIVER_HANDLERS.put("TYPE_REFRESH_SERVER", new RefreshServerIpBroadcastReceiveHandler());
            RECEIVER_HANDLERS.put("TYPE_REFRESH_DNS_ITEMS", new RefreshDNSItemsBroadcastReceiveHandler());

            IntentFilter filter = new IntentFilter(getActionEventBroadcast());
            // Passing the permission means only senders that hold it reach this receiver; any
            // failure is logged, not thrown to the caller.
            context.registerReceiver(receiver, filter, PERMISSION_EVENT_BROADCAST, null);
        } catch (Throwable e) {
            logger.b("[DNSEventReceiver]register, error", e);
        }
    }

    /**
     * The broadcast is sent with the same permission, so only receivers holding it get the
     * request.
     */
    public static void sendRefreshHostDNSAction(String networkType, List<String> hosts) {
        Intent intent = new Intent(getActionEventBroadcast());
        RefreshDNSItemsBroadcastRequest request = new RefreshDNSItemsBroadcastRequest(networkType);
        request.setHosts(hosts);
        intent.putExtra(PARAM_REQUEST, request);
        HttpDnsService.getInstance().getContext().sendBroadcast(intent, PERMISSION_EVENT_BROADCAST);
    }

    public static void sendRefreshServerAction(String networkType) {
        Intent intent = new Intent(getActionEventBroadcast());
        intent.putExtra(PARAM_REQUEST, new RefreshServerIpBroadcastRequest(networkType));
        HttpDnsService.getInstance().getContext().sendBroadcast(intent, PERMISSION_EVENT_BROADCAST);
    }

    private static void syncProcessData(Intent intent) {
        BroadcastRequest broadcastRequest = intent.getParcelableExtra(PARAM_REQUEST);
        HttpDnsLogger logger = IpcServiceConstants.LOG;
        if (logger.e()) {
            logger.c("[DNSEventReceiver]syncProcessData, broadcastRequest: " + broadcastRequest);
        }
        // An intent without the extra is ignored after logging.
        if (broadcastRequest == null) return;
        // getType must return one of the keys added in register, or the request is logged and
        // dropped.
        IReceiveHandler<BroadcastRequest> receiveHandler = (IReceiveHandler<BroadcastRequest>) RECEIVER_HANDLERS.get(broadcastRequest.getType());
        if (receiveHandler == null) {
            logger.f("[DNSEventReceiver]syncProcessData, receiveHandler is not found.");
            return;
        }
        // Handler errors are caught, so one bad request does not end the pool thread.
        try {
            receiveHandler.handle(broadcastRequest);
        } catch (Throwable e) {
            IpcServiceConstants.LOG.b("[DNSEventReceiver]syncProcessData, receiveHandler.handle error: ", e);
        }
    }

    public static void unregister(Context context) {
        if (receiver != null) {
            try {
                // Handlers are cleared first, so intents still queued after this find no handler
                // and are dropped with a log.
                RECEIVER_HANDLERS.clear();
                context.unregisterReceiver(receiver);
            } catch (Throwable e) {
                IpcServiceConstants.LOG.b("[DNSEventReceiver]unregister, error", e);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        HttpDnsLogger logger = IpcServiceConstants.LOG;
        if (logger.e()) {
            logger.c("[DNSEventReceiver]onReceive, intent: " + intent);
        }
        final String action = intent.getAction();
        // Checked again here, since any intent delivered to this receiver is filtered only by
        // action and permission.
        if (!getActionEventBroadcast().equals(action)) {
            return;
        }
        // The work leaves the broadcast thread, so onReceive returns at once.
        SYNC_EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                syncProcessData(intent);
            }
        });
    }
}
