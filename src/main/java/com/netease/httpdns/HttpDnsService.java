/*
 * Resolves domain names to IP addresses through an HTTP DNS service behind a process-wide
 * singleton, answering from the domain cache at once and filling gaps on a background pool. A
 * lookup goes through DomainResolvePreprocessing, which sorts each name into a usable cache hit or
 * a name that needs a request. Missing names are filtered, sent in one request, parsed, then saved
 * or handed to RTT scoring, and pushed to listeners together with the cached hits. init must run
 * first to set the context, options, result notifier and network monitor, and updateCached follows
 * network-type changes to reset server addresses and scoring.
 */
package com.netease.httpdns;

import callback.Callback;

import logging.Logger;

import android.content.Context;
import android.text.TextUtils;

import com.netease.httpdns.cache.DomainCacheManager;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.configuration.DnsOptions;
import com.netease.httpdns.configuration.ThreadPool;
import com.netease.httpdns.ipc.ResultNotifyService;
import com.netease.httpdns.listener.MultHttpDnsListener;
import com.netease.httpdns.listener.MultiHttpDnsListener;
import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.listener.SingleHttpDnsListener;
import com.netease.httpdns.log.DNSLog;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.NAHttpEntity;
import com.netease.httpdns.module.NetworkEnvironment;
import com.netease.httpdns.provider.dal.DNSCacheOpenHelper;
import com.netease.httpdns.request.DomainRequestTask;
import com.netease.httpdns.request.HttpDnsRequestManager;
import com.netease.httpdns.request.filter.HttpDnsDomainCompositeFilter;
import com.netease.httpdns.score.ScoreSort;
import com.netease.httpdns.score.socketScore.RttScoreManager;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.NetworkMonitor;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpDnsService {

    private static final String TAG = "[" + HttpDnsService.class.getSimpleName() + "]";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private RequestStatusListener listener;

    /**
     * Written once under the class lock; volatile so the double-checked read in getInstance sees a
     * fully built instance.
     */
    private static volatile HttpDnsService instance;
    private Context context;
    /**
     * Static, so the first network type seen in the process is only recorded and not treated as a
     * change.
     */
    private static boolean isFirstStart = true;
    /**
     * Becomes true only when init finishes without an exception, and false again in uninit.
     */
    private static boolean isSDKStart = false;
    /**
     * Passed to serverRequest as its delay after a network change.
     */
    private static final int DELAY_CHANGE_NETWORK = 500;
    /**
     * Initial capacity of the host-to-IPs map built for each request report.
     */
    private static final int LIST_INIT_COUNT = 8;
    private DnsOptions options;
    private NetworkMonitor monitor;
    /**
     * Network type before the last change seen by updateCached; refreshPreDomain uses it to pick
     * which cached domains to resolve again.
     */
    private String preNetworkType = "";
    /**
     * Latest network type seen; an unchanged type makes updateCached return early.
     */
    private String currentNetworkType = "";

    /**
     * Double-checked locking: the unlocked check skips synchronization once built, and the locked
     * check stops two threads from each creating an instance.
     */
    public static HttpDnsService getInstance() {
        if (instance == null) {
            synchronized (HttpDnsService.class) {
                if (instance == null) {
                    instance = new HttpDnsService();
                }
            }
        }
        return instance;
    }

    private HttpDnsService() {
    }

    /**
     * 初始化HTTPDNS服务
     *
     * @param context Context
     */
    public void init(Context context) {
        init(context, null);
    }

    /**
     * 初始化HTTPDNS服务
     *
     * @param context Context
     * @param options DnsOptions
     */
    public void init(Context context, DnsOptions options) {
        // A null context leaves the service unstarted and isSDKStart unchanged.
        if (context == null) {
            return;
        }
        try {
            // Keeps the application context, so the singleton does not hold on to an Activity
            // passed in.
            this.context = context.getApplicationContext();
            // Options passed in win; otherwise options set earlier are kept, and the simple
            // default is built only when none exist.
            if (options != null) {
                this.options = options;
            } else if (this.options == null) {
                this.options = DnsOptions.Builder.createSimpler();
            }
            if (IpcServiceConstants.LOG.isEnabled()) {
                IpcServiceConstants.LOG.debug(TAG + "options: " + this.options.toString());
            }
            // Score sorting is set up only when scoring is on and no custom sort replaces it.
            if (this.options.getCustomSort() == null && this.options.isOpenScore()) {
                ScoreSort.getInstance().init(context);
            }
            ResultNotifyService.getInstance().start();
            monitor = new NetworkMonitor();
            monitor.start(context);
            new DNSCacheOpenHelper(this.context).init();
            // The first server request is deferred by 2000 on the pool, so init returns without
            // waiting on the network.
            ThreadPool.schedule(new Runnable() {
                @Override
                public void run() {
                    HttpDnsRequestManager.getInstance().initServerRequest();
                }
            }, 2000L);
            // Reached only if every step above succeeded; an exception skips it and is logged
            // instead.
            isSDKStart = true;
        } catch (Exception e) {
            IpcServiceConstants.LOG.error(TAG + "init, error: ", e);
        }
    }

    /**
     * The monitor is stopped but the field is kept; a later init creates and starts a new one.
     */
    public void uninit() {
        ResultNotifyService.getInstance().destroy();
        stopNetworkMonitor();
        isSDKStart = false;
    }

    public boolean isSDKStart() {
        return isSDKStart;
    }

    /**
     * Lazily builds the simple default, so callers get options even before init.
     */
    public DnsOptions getOptions() {
        if (options == null) {
            options = DnsOptions.Builder.createSimpler();
        }
        return options;
    }

    public void stopNetworkMonitor() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    /**
     * 设置请求监听
     */
    public void setRequestStatusListener(RequestStatusListener listener) {
        // A null argument is ignored; removeRequestStatusListener is the way to clear it.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public RequestStatusListener getRequestStatusListener() {
        return listener;
    }

    public void removeRequestStatusListener() {
        listener = null;
    }

    /**
     * 设置DNS选项
     */
    public void setOptions(DnsOptions options) {
        if (options != null) {
            this.options = options;
        }
    }

    public Context getContext() {
        return context;
    }

    private String modifyDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        if (domain.contains(HTTP)) {
            domain = domain.replace(HTTP, "");
        }
        if (domain.contains(HTTPS)) {
            domain = domain.replace(HTTPS, "");
        }
        return domain;
    }

    /**
     * 保存可用ip
     *
     * @param domainInfo DomainInfo
     * @return DomainInfo
     */
    public static DomainInfo saveIps(DomainInfo domainInfo) {
        // Returns null without changing anything when there is no DomainInfo or no host.
        if (domainInfo == null || TextUtils.isEmpty(domainInfo.getHost())) {
            return null;
        }
        // The current network environment decides which address family becomes the available IPs.
        NetworkEnvironment currentEnv = ServerCacheManager.getCurrentNetworkEnvironment();
        switch (currentEnv) {
            case NETWORK_IPV4:
                domainInfo.setAvailableIps(domainInfo.getIps());
                break;
            case NETWORK_IPV6:
                domainInfo.setAvailableIps(domainInfo.getIpv6s());
                break;
            // On dual-stack networks both families are merged, ipv6 first when the score
            // preference is "ipv6", otherwise ipv4 first.
            case NETWORK_IPV4_AND_IPV6:
                if (TextUtils.equals(domainInfo.getScorePrefer(), "ipv6")) {
                    domainInfo.mergeIpv6Result();
                    domainInfo.mergeIpv4Result();
                } else {
                    domainInfo.mergeIpv4Result();
                    domainInfo.mergeIpv6Result();
                }
                break;
            default:
                break;
        }
        // Clears the pending flag, which getDomainInfoList sets on entries sent to RTT scoring.
        domainInfo.setPending(false);
        return domainInfo;
    }

    public void clearDNSCache() {
        DomainCacheManager.clearDomainCache();
    }

    public void clearServerCache() {
        ServerCacheManager.clearIpv4ServerAddress();
        ServerCacheManager.clearIpv6ServerAddress();
    }

    /**
     * Asks the domain cache which domains to refresh for the previous network type, then resolves
     * them on the pool, ignoring the result here.
     */
    public void refreshPreDomain() {
        final List<String> domains = DomainCacheManager.updateWhenNetworkChange(preNetworkType);
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                handlerMultiHttpDNS(domains);
            }
        });
    }

    /**
     * Acts only on a real change of a non-empty network type after the first reading.
     */
    public void updateCached() {
        String networkType = NetworkUtil.getNetworkType();
        if (TextUtils.isEmpty(networkType)) {
            return;
        }

        // A repeat of the stored type is not a change, so nothing is reset.
        if (networkType.equals(currentNetworkType)) {
            return;
        }

        // The first non-empty type is only recorded, so start-up neither clears server addresses
        // nor ends a score.
        if (isFirstStart) {
            isFirstStart = false;
            currentNetworkType = networkType;
            return;
        }

        DNSLog.i("networkType : " + networkType + "  preNetworkType : " + currentNetworkType);
        // Current moves to previous before being overwritten, so scoring is finished for the
        // network being left.
        preNetworkType = currentNetworkType;
        currentNetworkType = networkType;

        // Order: close the old network's score, drop all server addresses, then request new ones
        // after the delay.
        finishCurrentScore(preNetworkType);
        ServerCacheManager.clearAllServerAddress();
        HttpDnsRequestManager.getInstance().serverRequest(DELAY_CHANGE_NETWORK);
    }

    private void finishCurrentScore(String networkType) {
        if (!isFirstStart) {
            RttScoreManager.getInstance().finishCurrentScore(networkType);
        }
    }

    public Set<String> getDomainFromIp(String ip){
        return DomainCacheManager.getDomainFromIp(ip);
    }

    /**
     * Returns the first cached available IP at once, or null; when a request is needed the
     * listener gets the fresh result later.
     */
    public String getSingleIpByAsync(String domain, SingleHttpDnsListener listener) {
        List<String> ips = getDomainServerIpList(domain, listener);
        if (!CollectionUtil.isEmpty(ips)) {
            return ips.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the whole cached list, which is empty rather than null on a miss.
     */
    public List<String> getIpListByAsync(String domain, SingleHttpDnsListener listener) {
        return getDomainServerIpList(domain, listener);
    }

    /**
     * Null for a null or empty list, otherwise the cached entries now, possibly an empty list;
     * fresh results come through the listener.
     */
    public List<DomainInfo> getMultIpsWithAsync(List<String> domainList, final MultHttpDnsListener listener) {
        if (domainList == null || domainList.size() == 0) {
            return null;
        }
        List<DomainInfo> result = new ArrayList<>();
        // The adapter drops null or empty maps, so the listener only gets at least one entry, with
        // cached and fresh entries together.
        Map<String, DomainInfo> domainInfoMap = getDomainAvailableCache(domainList, new MultiHttpDnsListener() {
            @Override
            public void onIpsParsed(Map<String, DomainInfo> domainNameWithIpsMap) {
                if (listener != null && domainNameWithIpsMap != null && domainNameWithIpsMap.size() > 0) {
                    listener.onIpsParsed(new ArrayList<DomainInfo>(domainNameWithIpsMap.values()));
                }
            }
        });
        if(domainInfoMap != null && domainInfoMap.size() > 0) {
            result.addAll(new ArrayList<DomainInfo>(domainInfoMap.values()));
        }
        return result;
    }

    /**
     * Splits domains into cache hits, returned at once, and names needing a request, resolved on
     * the pool; the listener fires only when such a request is launched.
     */
    private Map<String, DomainInfo> getDomainAvailableCache(List<String> domainList, final MultiHttpDnsListener listener) {
        if (CollectionUtil.isEmpty(domainList)) {
            if (IpcServiceConstants.LOG.isEnabled()) {
                IpcServiceConstants.LOG.debug(TAG + "getSingleIpByAsync domainList isEmpty.");
            }
            return null;
        }
        // Filled synchronously by the callbacks below before the pool task copies it.
        final Map<String, DomainInfo> availableCacheMap = new HashMap<>();
        // Final so the background task can add expiring domains to the same set.
        final Set<String> needRequestDomainSet = new HashSet<>();
        DomainResolvePreprocessing(domainList, new Callback<DomainInfo>() {
            @Override
            public void call(DomainInfo domainInfo) {
                if (domainInfo != null) {
                    availableCacheMap.put(domainInfo.getHost(),domainInfo);
                }
            }
        }, new Callback<String>() {
            @Override
            public void call(String domainName) {
                needRequestDomainSet.add(domainName);
            }
        });
        final DnsOptions dnsOptions = getOptions();
        // When every domain is a usable or waiting cache entry, no request runs and the listener
        // is never called.
        if (!CollectionUtil.isEmpty(needRequestDomainSet)) {
            if (IpcServiceConstants.LOG.isEnabled()) {
                IpcServiceConstants.LOG.debug(TAG + "needRequestDomainSet is :" + needRequestDomainSet.toString());
            }
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {

                    // With refreshExpiringCache on, domains from getAdventDomain are sent in the
                    // same request.
                    if (dnsOptions != null && dnsOptions.isRefreshExpiringCache()) {
                        List<String> domainList = DomainCacheManager.getAdventDomain();
                        if (!CollectionUtil.isEmpty(domainList)) {
                            needRequestDomainSet.addAll(domainList);
                        }
                    }

                    // Resolves the needed names in one blocking call; a null result leaves only
                    // cached entries in the map.
                    List<DomainInfo> resultList = handlerMultiHttpDNS(new ArrayList<>(needRequestDomainSet));
                    // Starts from the cache hits, so a fresh entry replaces a cached one for the
                    // same host.
                    Map<String, DomainInfo> newResultMap = new HashMap<>(availableCacheMap);
                    if (!CollectionUtil.isEmpty(resultList)) {
                        for (DomainInfo domainInfo : resultList) {
                            if (domainInfo != null && !TextUtils.isEmpty(domainInfo.getHost())) {
                                // Local DNS results are merged only for hosts the options select,
                                // as on the cached path in DomainResolvePreprocessing.
                                if (dnsOptions != null && dnsOptions.isDomainNeedMergeLocalDNS(domainInfo.getHost())) {
                                    domainInfo.mergeLocalDNSResult();
                                }
                                newResultMap.put(domainInfo.getHost(),domainInfo);
                            }
                        }
                    }
                    if(listener != null) {
                        listener.onIpsParsed(newResultMap);
                    }
                }
            });
        }
        // Returned before the task finishes, holding only the synchronous cache hits.
        return availableCacheMap;
    }

    /**
     * Normalizes one domain, returns its cached available IPs or an empty list, and forwards fresh
     * IPs to the listener.
     */
    private List<String> getDomainServerIpList(String domain, final SingleHttpDnsListener listener) {
        domain = modifyDomain(domain);
        // Final for the callback, which looks up the result under this stripped name.
        final String originDomainName = domain;
        ArrayList<String> domainServerIps = new ArrayList<>();
        List<String> list = new ArrayList<>();
        list.add(domain);
        Map<String, DomainInfo> result = getDomainAvailableCache(list, new MultiHttpDnsListener() {
            @Override
            public void onIpsParsed(Map<String, DomainInfo> domainNameWithIpsMap) {

                List<String> resultIps = new ArrayList<>();
                // An empty result map reaches no listener; a map without this host, or with no
                // IPs, calls both listener methods with null.
                if(domainNameWithIpsMap != null && domainNameWithIpsMap.size() > 0) {
                    DomainInfo domainInfo = domainNameWithIpsMap.get(originDomainName);
                    if(domainInfo != null) {
                        resultIps = domainInfo.getAvailableIps();
                    }
                    if (listener != null) {
                        if (CollectionUtil.isEmpty(resultIps)) {
                            listener.onIpsParsed(null);
                            listener.onIpParsed(null);
                            return;
                        }
                        listener.onIpsParsed(resultIps);
                        // The single-IP callback gets the first entry of the same list.
                        listener.onIpParsed(resultIps.get(0));
                    }
                }
            }
        });
        // A hit returns the entry's available IPs; a miss returns an empty list, not null.
        if(result != null && result.size() > 0) {
            DomainInfo domainInfo = result.get(originDomainName);
            if(domainInfo != null) {
                return domainInfo.getAvailableIps();
            }
        }
        return domainServerIps;
    }

    /**
     * Sends usable cache entries to domainInfoCallback and names needing a request to
     * domainNameCallback; empty and blacklisted names reach neither.
     */
    public void DomainResolvePreprocessing(final List<String> domainList, Callback<DomainInfo> domainInfoCallback, Callback<String> domainNameCallback) {
        if (CollectionUtil.isEmpty(domainList)) {
            if (IpcServiceConstants.LOG.isEnabled()) {
                IpcServiceConstants.LOG.debug(TAG + "getDomainDispatchEntity domainList isEmpty.");
            }
        } else {
            DnsOptions dnsOptions = getOptions();
            // Options are read once for the whole loop.
            for (String domain : domainList) {
                if (TextUtils.isEmpty(domain)) {
                    if (IpcServiceConstants.LOG.isEnabled()) {
                        IpcServiceConstants.LOG.debug(TAG + "getSingleIpByAsync domain :" + domain + "isEmpty.");
                    }
                    continue;
                }
                if (DomainCacheManager.isDomainInBlackList(domain)) {
                    if (IpcServiceConstants.LOG.isEnabled()) {
                        IpcServiceConstants.LOG.debug(TAG + "getSingleIpByAsync domain :" + domain + "isDomainInBlackList.");
                    }
                    continue;
                }
                DomainInfo domainInfo = DomainCacheManager.getDomainCache(domain);
                // Missing, useless or expired entries need a network request.
                if (domainInfo == null || domainInfo.isUseless() || domainInfo.isCacheExpires()) {
                    domainNameCallback.call(domain);
                } else {
                    // A waiting entry goes to neither callback, so it is neither returned nor
                    // requested again.
                    if (!domainInfo.isWaiting()) { //当前还是等待非异步回调的状态,不处理，等待回调刷新domainInfo
                        if (dnsOptions.isDomainNeedMergeLocalDNS(domain)) {//合并LocalDNS结果
                            domainInfo.mergeLocalDNSResult();
                        }
                        domainInfoCallback.call(domainInfo);
                    }
                }
            }
        }
    }

    /**
     * Sends one request for all given domains, parses it, saves or scores each entry and notifies
     * observers; null on empty input, no response or nothing parsed.
     */
    private List<DomainInfo> getDomainInfoList(List<String> domainList) {
        if(CollectionUtil.isEmpty(domainList)) { return null; }
        DomainRequestTask task = new DomainRequestTask();
        task.setDomains(domainList);
        // The request status listener goes into the task as well as getting the success report
        // below.
        task.setListener(listener);

        // A null response is retried once with the same task; a second null gives up.
        NAHttpEntity httpResponse = HttpDnsRequestManager.getInstance().getDomainResult(task);
        if (httpResponse == null) {
            httpResponse = HttpDnsRequestManager.getInstance().getDomainResult(task);
        }

        if (httpResponse == null) {
            if (IpcServiceConstants.LOG.isEnabled()) {
                IpcServiceConstants.LOG.debug(TAG + "getDomainInfoList, httpResponse is null !");
            }
            return null;
        }
        // The network type at parse time is passed to the parser with the response.
        String networkType = NetworkUtil.getNetworkType();
        String response = httpResponse.getResponse();
        if (IpcServiceConstants.LOG.isEnabled()) {
            IpcServiceConstants.LOG.debug(TAG + "handlerMultiHttpDNS /d response: " + response);
        }
        List<DomainInfo> dnsInfos = DomainInfo.parseDomainInfoList(response, networkType);
        // Collects host to available IPs for the success report.
        Map<String, List<String>> resultMap = new HashMap<>(LIST_INIT_COUNT);
        if (dnsInfos != null && !dnsInfos.isEmpty()) {
            for (DomainInfo info : dnsInfos) {
                if (info == null) {
                    continue;
                }
                // A scored entry is marked pending and a copy is cached and RTT-sorted on the
                // pool, so the returned entry is a separate object from the one being sorted.
                if (info.isScore()) {
                    info.setPending(true);
                    final DomainInfo rttScoreInfo = new DomainInfo(info);
                    ThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            DomainCacheManager.setDomainCache(rttScoreInfo);
                            RttScoreManager.getInstance().sort(rttScoreInfo);
                        }
                    });
                } else {
                    //保存可用IP到内存
                    info = saveIps(info);
                }
                // Scored and saved entries alike go to the result notifier at once, scored ones
                // while still pending.
                ResultNotifyService.getInstance().notifyDomainResult(info);
                resultMap.put(info.getHost(), info.getAvailableIps());
            }
            // The success report is sent only when parsing produced entries.
            if (listener != null) {
                listener.requestSuccess(httpResponse.getUrl(), domainList.toString(),
                        httpResponse.getResponseCode(), response, resultMap);
            }
        } else {
            // An empty or unparsable response returns null and reports no success.
            return null;
        }
        return dnsInfos;
    }

    /**
     * Runs the list through the composite filter, resolves what remains, then releases the
     * filtered list back to the filter.
     */
    private List<DomainInfo> handlerMultiHttpDNS(List<String> domainList) {
        if (domainList == null || domainList.isEmpty()) {
            return null;
        }
        List<String> domainResults;
        List<DomainInfo> dnsInfos = new ArrayList<>();
        try {
            // The filter's result is cast to a string list; a null or empty result means no
            // request is made.
            domainResults = (List<String>) HttpDnsDomainCompositeFilter.getInstance().handler(domainList);
            if (CollectionUtil.isEmpty(domainResults)) {
                return null;
            }
            dnsInfos = getDomainInfoList(domainResults);
            // Release is called only after getDomainInfoList returns.
            HttpDnsDomainCompositeFilter.getInstance().release(domainResults);
        } catch (Exception e) {
            if (IpcServiceConstants.LOG.isEnabled()) {
                IpcServiceConstants.LOG.warn(TAG + "handlerMultiHttpDNS error : " + e.getMessage());
            }
        }
        return dnsInfos;
    }
}
