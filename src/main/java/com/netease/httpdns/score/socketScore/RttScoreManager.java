/*
 * Measures TCP connect times for a domain's resolved addresses and keeps the domain's available IP
 * list ordered fastest first as results come in. sort starts the consumer, clears the host's old
 * results and queues one RttModel per address, picked by the current network environment. The
 * RttScoreTask running on the pool takes each model from the shared queue and calls
 * rttScoreSuccess or rttScoreFail. Both callbacks hold lock while they update the static per-host
 * caches and write the DomainInfo back. Once the host has no wait list left, they notify its
 * result.
 */
package com.netease.httpdns.score.socketScore;

import android.text.TextUtils;

import com.netease.httpdns.cache.DomainCacheManager;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.ipc.ResultNotifyService;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.NetworkEnvironment;
import com.netease.httpdns.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 对网络列表进行排序
 *
 */
public class RttScoreManager implements RttScoreTask.RttScoreListener {


    //不延迟
    private static final int DELAY_ZERO = 0;
    //已有ip的rtt结果缓存,用于在domain结束时返回最优ip
    private static final Map<String, List<RttModel>> RTT_SCORE_RESULT_CACHE = new ConcurrentHashMap<>();
    //socket等待连通的ip缓存
    private static final Map<String, List<String>> WAIT_SCORE_CACHE = new ConcurrentHashMap<>();
    /**
     * Size of the socket pool; start submits one RttScoreTask to it.
     */
    private static final int MAX_SOCKET_NUM = 10;
    private static volatile RttScoreManager instance;
    /**
     * Monitor shared by finishCurrentScore and both listener callbacks, so cache updates and queue
     * clearing do not interleave.
     */
    private static final byte[] lock = new byte[1];
    private volatile boolean running = false;
    // 连接请求队列
    private volatile BlockingQueue<RttModel> mRequestQueue = new LinkedBlockingQueue<>();
    private ExecutorService socketThreadPool;
    private RttScoreTask rttScoreTask;


    private RttScoreManager() {
        this.socketThreadPool = Executors.newFixedThreadPool(MAX_SOCKET_NUM);
    }

    /**
     * put replaces any list already stored for the host, so in the dual-stack case the IPv4 list
     * queued second replaces the IPv6 one. The queue is unbounded, so add does not fail for lack
     * of room.
     */
    private void addRttScoreTask(DomainInfo domainInfo, List<String> ips, int delay) {
        if (CollectionUtil.isEmpty(ips)) {
            return;
        }
        WAIT_SCORE_CACHE.put(domainInfo.getHost(), ips);
        for (String ip : ips) {
            RttModel rttModel = new RttModel(domainInfo.getHost(), ip, delay);
            try {
                mRequestQueue.add(rttModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The domain is only marked not pending, saved and announced when the host has no wait list
     * left.
     */
    private void checkoutIfScoreFinish(String domain) {
        List<String> waitList = WAIT_SCORE_CACHE.get(domain);
        if (CollectionUtil.isEmpty(waitList)) {
            DomainInfo domainInfo = DomainCacheManager.getDomainCache(domain);
            if (domainInfo != null) {
                domainInfo.setPending(false);
                DomainCacheManager.addDomainCache(domain, domainInfo);
                ResultNotifyService.getInstance().notifyDomainResult(domainInfo);
            }
        }
    }

    /**
     * Returns null for a null or empty list, otherwise the IPs in list order with null models
     * skipped.
     */
    private List<String> getIPs(List<RttModel> rttList) {
        if (rttList == null || rttList.isEmpty()) {
            return null;
        }
        List<String> ips = new ArrayList<>();
        for (int i = 0; i < rttList.size(); i++) {
            RttModel rttModel = rttList.get(i);
            if (rttModel == null) {
                continue;
            }
            ips.add(rttModel.getIp());
        }
        return ips;
    }

    public static RttScoreManager getInstance() {
        if (instance == null) {
            synchronized (RttScoreManager.class) {
                if (instance == null) {
                    instance = new RttScoreManager();
                }
            }
        }
        return instance;
    }


    /**
     * Ascending rtt, so a model at 30 ms comes before one at 120 ms.
     */
    private void rttSort(List<RttModel> rttList) {
        Collections.sort(rttList, new Comparator<RttModel>() {
            @Override
            public int compare(RttModel o1, RttModel o2) {
                if (o1 == null || o2 == null) {
                    return -1;
                }
                return (o1.getRtt() - o2.getRtt());
            }
        });
    }


    /**
     * 结束当前域名的测速，并清空连接请求队列
     */
    public void finishCurrentScore(String domain) {
        // The queue is shared by all hosts, so clear drops waiting probes of every domain, not
        // only this one.
        synchronized (lock) {
            DomainCacheManager.finishCurrentDomainScore(domain);
            mRequestQueue.clear();
        }
    }

    @Override
    public void rttScoreFail(RttModel rttModel) {
        synchronized (lock) {
            if (rttModel != null) {
                String domain = rttModel.getDomain();
                // Drops the host's whole wait list, so the check below ends the round on this
                // result.
                WAIT_SCORE_CACHE.remove(domain);
                checkoutIfScoreFinish(domain);
            }
        }
    }

    @Override
    public void rttScoreSuccess(RttModel rttModel) {
        synchronized (lock) {
            if (rttModel != null) {
                String domain = rttModel.getDomain();
                List<RttModel> scoreList = RTT_SCORE_RESULT_CACHE.get(domain);
                if (CollectionUtil.isEmpty(scoreList)) {
                    // The first success starts a synchronized list; later ones are appended and
                    // the list re-sorted. For example, a 120 ms result followed by a 45 ms one
                    // puts the 45 ms address first.
                    scoreList = Collections.synchronizedList(new ArrayList<>(Collections.singletonList(rttModel)));
                } else {
                    scoreList.add(rttModel);
                    rttSort(scoreList);
                }
                RTT_SCORE_RESULT_CACHE.put(domain, scoreList);
                WAIT_SCORE_CACHE.remove(domain);

                DomainInfo domainInfo = DomainCacheManager.getDomainCache(domain);
                if (domainInfo != null) {
                    List<String> finalIps = getIPs(scoreList);
                    // Only successful probes reach this list, so the available IPs become those
                    // that answered, fastest first.
                    domainInfo.setAvailableIps(finalIps);
                    DomainCacheManager.addDomainCache(domain, domainInfo);
                }
                checkoutIfScoreFinish(domain);
            }
        }
    }


    public void sort(DomainInfo domainInfo) {

        // Called before the null check, so the consumer runs even when no domain is given.
        start();
        if (domainInfo == null) {
            return;
        }
        // Clears earlier results so this round ranks only new measurements.
        RTT_SCORE_RESULT_CACHE.remove(domainInfo.getHost());

        List<String> ipv4s = domainInfo.getIps();
        List<String> ipv6s = domainInfo.getIpv6s();
        int ips = ipv4s == null ? 0 : ipv4s.size();
        int ipv6 = ipv6s == null ? 0 : ipv6s.size();
        NetworkEnvironment env = ServerCacheManager.getCurrentNetworkEnvironment();
        switch (env) {
            case NETWORK_IPV4:
                domainInfo.setScoreCount(ips);
                addRttScoreTask(domainInfo, ipv4s, DELAY_ZERO);
                break;
            case NETWORK_IPV6:
                domainInfo.setScoreCount(ipv6);
                addRttScoreTask(domainInfo, ipv6s, DELAY_ZERO);
                break;
            case NETWORK_IPV4_AND_IPV6: {
                String scorePrefer = domainInfo.getScorePrefer();
                int ipv4ScoreDelay = domainInfo.getIpv4ScoreDelay();
                domainInfo.setScoreCount(ips + ipv6);
                // IPv6 addresses are queued first with no delay. When the preference is "ipv6",
                // IPv4 ones carry ipv4ScoreDelay, which RttScoreTask adds to their measured time.
                // For example, 40 ms plus a delay of 50 ranks behind an IPv6 address at 60 ms.
                addRttScoreTask(domainInfo, ipv6s, DELAY_ZERO);
                if (TextUtils.equals(scorePrefer, "ipv6")) {
                    addRttScoreTask(domainInfo, ipv4s, ipv4ScoreDelay);
                } else {
                    addRttScoreTask(domainInfo, ipv4s, DELAY_ZERO);
                }
                break;
            }
        }
    }


    public void start() {
        if (running) {
            return;
        }
        // Each start builds a new task over the same queue; the running flag makes repeated start
        // calls do nothing until stop.
        this.rttScoreTask = new RttScoreTask(mRequestQueue, this);
        if (socketThreadPool.isShutdown()) {
            socketThreadPool = Executors.newFixedThreadPool(MAX_SOCKET_NUM);
        }
        socketThreadPool.submit(rttScoreTask);
        running = true;
    }

    public void stop() {
        if (!running) {
            return;
        }
        // stop only sets a flag the task reads between models, and shutdown does not interrupt it,
        // so a task waiting in take ends after it handles one more model.
        rttScoreTask.stop();
        // After shutdown the pool accepts no new tasks, so calling start() again creates a new
        // pool.
        socketThreadPool.shutdown();
        running = false;
    }
}
