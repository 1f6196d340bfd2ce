/*
 * Reorders a list of IP strings by probing each address and scoring its history. init must run
 * first, because it creates the speed tester, the score cache and the scorer that the other
 * methods use. sort maps each IP to its cached IPModel or a new one, and probes it. It records the
 * rtt, counters and time of the outcome on that model, writes it back to the cache, and returns
 * the order the scorer gives.
 */
package com.netease.httpdns.score;

import android.content.Context;

import com.netease.httpdns.listener.ISort;
import com.netease.httpdns.module.IPModel;
import com.netease.httpdns.score.cache.ScoreCacheManager;
import com.netease.httpdns.score.plugin.ScoreManager;
import com.netease.httpdns.score.speedtest.SpeedTestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoreSort implements ISort {

    private ScoreCacheManager mScoreCacheManager;
    private ScoreManager mScoreManager;
    private SpeedTestManager mSpeedTestManager;

    /**
     * The holder class is initialised on the first getInstance call, so the class loader builds
     * the single instance lazily and once.
     */
    private static class Holder {
        private static final ScoreSort INSTANCE = new ScoreSort();
    }


    /**
     * Reusing the cached model lets success and error counts build up across sort calls; the
     * result keeps the input order and length, duplicates included.
     */
    private List<IPModel> createIPModels(List<String> ips) {
        List<IPModel> ipModels = new ArrayList<IPModel>();
        for (int i = 0; i < ips.size(); i++) {
            String ip = ips.get(i);
            IPModel ipModel = mScoreCacheManager.getIPModel(ip);
            if (ipModel == null) {
                ipModel = new IPModel(ip);
            }
            ipModels.add(ipModel);
        }
        return ipModels;
    }

    public static ScoreSort getInstance() {
        return Holder.INSTANCE;
    }

    private ScoreSort() {
    }

    public void clearMemory() {
        mScoreCacheManager.clearMemoryCache();
    }

    public List<IPModel> getAllMemoryCache() {
        return mScoreCacheManager.getAllMemoryCache();
    }

    public IPModel getIPModel(String ip) {
        return mScoreCacheManager.getIPModel(ip);
    }

    public void init(Context context) {
        mSpeedTestManager = new SpeedTestManager();
        mSpeedTestManager.init();
        mScoreCacheManager = new ScoreCacheManager(context);
        mScoreManager = new ScoreManager();
    }

    @Override
    public List<String> sort(List<String> originIPs) {

        /**
         * 目前 iplist[], 暂时没区分 ip 和 ipv6
         */
        if (originIPs == null || originIPs.size() < 2) {
            // Null, empty and one-element lists come back as they are, with no probe and no cache
            // write.
            return originIPs;
        }

        // 转换结构
        List<IPModel> ipModels = createIPModels(originIPs);

        // check
        for (IPModel ipModel : ipModels) {
            int rtt = mSpeedTestManager.speedTest(ipModel.ip);
            if (rtt > -1) {
                ipModel.rtt = String.valueOf(rtt);
                // Counters are kept as decimal strings, so they are parsed, incremented and
                // written back, e.g. "3" becomes "4".
                ipModel.successNum = String.valueOf(Integer.valueOf(ipModel.successNum).intValue() + 1);
                ipModel.finallySuccessTime = String.valueOf(System.currentTimeMillis());
            } else {
                // A failed probe stores rtt 9999 rather than a measured value.
                ipModel.rtt = String.valueOf(9999);
                ipModel.errNum = String.valueOf(Integer.valueOf(ipModel.errNum).intValue() + 1);
                ipModel.finallyFailTime = String.valueOf(System.currentTimeMillis());
            }

            mScoreCacheManager.insertModel(ipModel.ip, ipModel);
        }
        // sort by score
        String[] sortedIPs = mScoreManager.serverIpScore(ipModels);

        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        List<String> newIPList = Arrays.asList(sortedIPs);
        return newIPList;
    }

}
