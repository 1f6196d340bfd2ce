/*
 * Singleton that fetches the HTTPDNS server list and routes domain lookups over IPv4 or IPv6. A
 * fetch runs initServerRequest or serverRequest(delay), then ResultNotifyService.tryServerRequest,
 * then handlerServerListRequest, which starts a new session. It continues through
 * handleServerRequest, which probes both stacks, to the private serverRequest, which stores the
 * response as a DNSServer and notifies ResultNotifyService. The reachability flags are plain
 * fields that pool threads write during probing and that are read once both probes finish. The
 * session id lets only the newest fetch store its result. serverRequestSuccess is called when a
 * list is accepted, and it starts freeze handling and the pre-domain refresh.
 */
package com.netease.httpdns.request;

import callback.Action;
import logging.HttpDnsLogger;

import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.configuration.DnsOptions;
import com.netease.httpdns.configuration.ThreadPool;
import com.netease.httpdns.http.FreezeManager;
import com.netease.httpdns.ipc.ResultNotifyService;
import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.module.NAHttpEntity;
import com.netease.httpdns.module.NetworkEnvironment;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.score.speedtest.impl.Socket80SpeedTest;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class HttpDnsRequestManager {

    private static final String TAG = "[" + HttpDnsRequestManager.class.getSimpleName() + "]";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HttpDnsRequestManager instance = null;
    /**
     * Set by the probe threads in handleServerRequest and read after the latch; resetStatus clears
     * it before every fetch.
     */
    private boolean isIpv4Connect = false;
    private boolean isIpv6Connect = false;
    /**
     * Read once from DnsOptions in the constructor; when false, fetches skip probing and use IPv4
     * only.
     */
    private boolean mIsOpenIpv6Request = false;
    private boolean isServerRequestSuccess = false;
    // Server列表请求延时
    private static final int DELAY_CHANGE_NETWORK = 500;
    private static final int DELAY_ZERO = 0;
    // 错误码
    private static final int ERROR = -1;
    /**
     * Id of the newest fetch; a response that arrives under an older id is dropped in the private
     * serverRequest.
     */
    private String mSessionID = "";

    /**
     * If the service has no options yet, IPv6 requests stay off for the lifetime of this
     * singleton.
     */
    private HttpDnsRequestManager() {
        DnsOptions options = HttpDnsService.getInstance().getOptions();
        if (options != null) {
            mIsOpenIpv6Request = options.isOpenIpv6Request();
        }
    }

    public static HttpDnsRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsRequestManager.class) {
                if (instance == null) {
                    instance = new HttpDnsRequestManager();
                }
            }
        }

        return instance;
    }

    private void handlerServerListRequest() {
        HttpDnsLogger logger = IpcServiceConstants.LOG;
        if (logger.e()) {
            logger.c(TAG + "handlerServerListRequest");
        }

        // A fresh UUID per fetch makes any earlier fetch still in flight fail the session check,
        // so it cannot overwrite this one's result.
        mSessionID = UUID.randomUUID().toString();

        if (logger.e()) {
            logger.c(TAG + "server请求");
        }
        HttpDnsRequestManager.getInstance().handleServerRequest(HttpDnsService.getInstance()
                .        getRequestStatusListener(), mSessionID);

    }

    private void resetStatus() {
        isIpv4Connect = false;
        isIpv6Connect = false;
        isServerRequestSuccess = false;
        // Clears the shared cache status along with the local flags, so nothing from the previous
        // fetch is reused.
        ServerCacheManager.resetAllStatusCache();
    }

    /**
     * 分发域名解析请求
     *
     * @return domain结果
     */
    public NAHttpEntity getDomainResult(DomainRequestTask domainRequestTask) {
        if (domainRequestTask == null) {
            HttpDnsLogger logger = IpcServiceConstants.LOG;
            if (logger.e()) {
                logger.c(TAG + "getDomainResult, domainRequestTask is null !");
            }
            return null;
        }

        boolean isIpv6Request = false;
        NetworkEnvironment networkEnvironment = ServerCacheManager
                .getCurrentNetworkEnvironment();
        // The cached environment picks the stack. On dual stack with IPv6 preferred, IPv6 is used
        // unless FreezeManager reports a downgrade. On IPv6 only without that preference, null is
        // returned and no request is made. IPv4 and any other value use IPv4.
        switch (networkEnvironment) {
            case NETWORK_IPV4_AND_IPV6:
                boolean isIpv6Prefer = ServerCacheManager.isIpv6Prefer();
                if (isIpv6Prefer) {
                    isIpv6Request = !FreezeManager.getInstance().isDowngrade();
                }
                break;
            case NETWORK_IPV6:
                boolean ipv6Prefer = ServerCacheManager.isIpv6Prefer();
                if (!ipv6Prefer) {
                    return null;
                }

                isIpv6Request = true;
                break;
            default:
                break;
        }
        domainRequestTask.setIpv6Request(isIpv6Request);
        return
                HttpDnsRequestUtil.executeDomainRequest(domainRequestTask);
    }


    /**
     * 处理Server列表请求
     */
    public void handleServerRequest(final RequestStatusListener requestStatusListener, final String
            sessionId) {
        // Reset comes first, so a stack that is unreachable now is not marked reachable from an
        // earlier run.
        resetStatus();
        // With IPv6 disabled, IPv4 is assumed reachable and the request runs on the calling thread
        // without any probe.
        if (!mIsOpenIpv6Request) {
            isIpv4Connect = true;
            serverRequest(requestStatusListener, sessionId, NetworkEnvironment.NETWORK_IPV4);
            return;
        }

        final String ipv4Url = ServerCacheManager.getSurveyUrl(false);
        final String ipv6Url = ServerCacheManager.getSurveyUrl(true);

        // One count per probe; await blocks the calling thread until both probe tasks have counted
        // down.
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        final Socket80SpeedTest speedTest = new Socket80SpeedTest();
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                int time = speedTest.speedTest(ipv4Url);
                // A probe counts as reachable only when it did not fail and took no longer than
                // the speed test's timeout.
                if (time != ERROR && time <= speedTest.getTimeout()) {
                    isIpv4Connect = true;
                }
                countDownLatch.countDown();
            }
        });

        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                int time = speedTest.speedTest(ipv6Url);
                if (time != ERROR && time <= speedTest.getTimeout()) {
                    isIpv6Connect = true;
                }
                countDownLatch.countDown();
            }
        });

        try {
            // If interrupted, the trace is printed and the decision below uses whatever flags the
            // probes have set so far.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // If neither stack answered, no request is sent and isServerRequestSuccess stays false.
        if (isIpv6Connect && isIpv4Connect) {
            // 支持双栈
            serverRequest(requestStatusListener, sessionId,
                    NetworkEnvironment.NETWORK_IPV4_AND_IPV6
            );
        } else if (isIpv6Connect) {
            // 仅支持ipv6
            serverRequest(requestStatusListener, sessionId,
                    NetworkEnvironment.NETWORK_IPV6
            );
        } else if (isIpv4Connect) {
            // 仅支持ipv4
            serverRequest(requestStatusListener, sessionId,
                    NetworkEnvironment.NETWORK_IPV4
            );
        }

    }

    /**
     * 初始Server请求
     */
    public void initServerRequest() {
        DnsOptions options = HttpDnsService.getInstance().getOptions();
        // 12000 is the default timeout used when no options are set.
        int httpTimeOut = 12000;
        if (options != null) {
            httpTimeOut = options.getHttpTimeOut();
        }
        ResultNotifyService.getInstance()
                .tryServerRequest(httpTimeOut, new Action() {
                    @Override
                    public void call() {
                        DNSServerManager.getInstance().clearTable();
                        // 立即Server请求
                        HttpDnsRequestManager.this.handlerServerListRequest();
                    }
                }, new Action() {
                    @Override
                    public void call() {
                        ServerCacheManager.updateServerCacheFromDataBase();
                    }
                });
    }

    /**
     * Server请求是否成功
     */
    public boolean isServerRequestSuccess() {
        return isServerRequestSuccess;
    }

    /**
     * 延迟Server请求
     */
    public void serverRequest(long delay) {
        // Runs the fetch on the pool after the given delay; unlike initServerRequest, the stored
        // table is kept and the fallback action does nothing.
        ThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                DnsOptions options = HttpDnsService.getInstance().getOptions();
                int httpTimeOut = 12000;
                if (options != null) {
                    httpTimeOut = options.getHttpTimeOut();
                }
                ResultNotifyService.getInstance()
                        .tryServerRequest(httpTimeOut, new Action() {
                            @Override
                            public void call() {
                                // 立即Server请求
                                HttpDnsRequestManager.this.handlerServerListRequest();
                            }
                        }, new Action() {
                            @Override
                            public void call() {
                            }
                        });
            }
        }, delay);
    }

    /**
     * 请求Server成功后状态为成功，开启freeze黑名单
     */
    public void serverRequestSuccess() {
        // This flag is what isServerRequestSuccess reports; the freeze list and the pre-domain
        // refresh start only after it is set.
        isServerRequestSuccess = true;

        FreezeManager.getInstance().initFreeze();
        HttpDnsService.getInstance().refreshPreDomain();

    }

    private void serverRequest(RequestStatusListener requestStatusListener, final String
            sessionId, NetworkEnvironment
                                       netType) {
        NAHttpEntity httpEntity = null;
        // Dual stack and IPv6-only both send the request over IPv6.
        switch (netType) {
            case NETWORK_IPV4:
                httpEntity = HttpDnsRequestUtil.executeServerRequest(false, requestStatusListener);
                break;
            case NETWORK_IPV4_AND_IPV6:
            case NETWORK_IPV6:
                httpEntity = HttpDnsRequestUtil.executeServerRequest(true, requestStatusListener);
                break;
            default:
                break;
        }

        // A null entity means no result, so nothing is stored or broadcast.
        if (httpEntity != null) {
            // The session id is compared only after the request returns, because a newer fetch may
            // have replaced mSessionID while this one was waiting.
            if (!TextUtils.equals(sessionId, mSessionID)) {
                return;
            }
            HttpDnsLogger logger = IpcServiceConstants.LOG;
            if (logger.e()) {
                logger.c("server response: " + httpEntity.getResponse());
            }
            // Records the current network type, the raw response and the chosen environment; its
            // creation time is the moment the response was accepted.
            DNSServer server = new DNSServer(NetworkUtil.getNetworkType(), httpEntity.getResponse(), netType);

            //将结果存储，并通知ResultNotifyService
            DNSServerManager.getInstance().createOrUpdate(server);
            ResultNotifyService.getInstance().notifyServerResult(server);
        }

    }
}
