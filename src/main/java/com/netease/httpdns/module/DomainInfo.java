/*
 * Parses, holds and serves one host's HTTPDNS answer. parseDomainInfoList turns the service's JSON
 * into entries stamped with the current network type. The merge methods then fill availableIps
 * from the IPv4 list, the IPv6 list or the system resolver, without duplicates and in call order.
 * isCacheAdvent and isCacheExpires tell callers when to refresh or drop an entry. toString writes
 * the same keys that parse reads, except for the score count and the pending flag.
 */
package com.netease.httpdns.module;

import com.netease.httpdns.log.DNSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The resolution of one host: its IPv4 and IPv6 addresses, the addresses to use (available ips),
 * and how long they stay valid (ttl in seconds from the refresh time). The service answers
 * {@code {"dns": [{"host", "ips", "ipv6s", "ttl", "score", "score_prefer", "ipv4_score_delay"}]}}.
 */
public class DomainInfo {

    private String host;
    private List<String> ips = new ArrayList<>();
    private List<String> ipv6s = new ArrayList<>();
    private List<String> availableIps = new ArrayList<>();
    private long ttl;
    private long refreshTime;
    private String networkType;
    private boolean score;
    private String scorePrefer;
    private int ipv4ScoreDelay;
    private int scoreCount;
    private boolean pending;

    /**
     * The lists are copied, so merges on the copy leave the original's lists unchanged.
     */
    public DomainInfo(DomainInfo other) {
        this.host = other.host;
        this.ips = new ArrayList<>(other.ips);
        this.ipv6s = new ArrayList<>(other.ipv6s);
        this.availableIps = new ArrayList<>(other.availableIps);
        this.ttl = other.ttl;
        this.refreshTime = other.refreshTime;
        this.networkType = other.networkType;
        this.score = other.score;
        this.scorePrefer = other.scorePrefer;
        this.ipv4ScoreDelay = other.ipv4ScoreDelay;
        this.scoreCount = other.scoreCount;
        this.pending = other.pending;
    }

    /**
     * Private, so instances only come from parse or the copy constructor.
     */
    private DomainInfo() {
    }

    public static DomainInfo parse(JSONObject json, String host) {
        if (json == null) {
            return null;
        }
        DomainInfo info = new DomainInfo();
        // The JSON's own host wins, and the argument is used only when the key is missing.
        info.host = json.optString("host", host);
        info.ips = strings(json.optJSONArray("ips"));
        info.ipv6s = strings(json.optJSONArray("ipv6s"));
        info.availableIps = strings(json.optJSONArray("available_ips"));
        info.ttl = json.optLong("ttl");
        // A fresh service answer has no refresh_time, so its ttl starts at parse time. Text
        // written by toString keeps its stored time.
        info.refreshTime = json.optLong("refresh_time", System.currentTimeMillis());
        // Absent keys stay null rather than becoming "".
        info.networkType = json.optString("network_type", null);
        info.score = json.optBoolean("score");
        info.scorePrefer = json.optString("score_prefer", null);
        info.ipv4ScoreDelay = json.optInt("ipv4_score_delay");
        return info;
    }

    /**
     * Returns null when the answer can't be read.
     */
    public static List<DomainInfo> parseDomainInfoList(String response, String networkType) {
        try {
            JSONArray array = new JSONObject(response).getJSONArray("dns");
            List<DomainInfo> result = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // parse gets a null host here, so an entry without a "host" key is dropped by the
                // check below.
                DomainInfo info = parse(array.optJSONObject(i), null);
                if (info != null && info.host != null) {
                    // The caller's network type replaces any value that came from the JSON.
                    info.networkType = networkType;
                    result.add(info);
                }
            }
            return result;
        } catch (Exception e) {
            DNSLog.e("parseDomainInfoList error : " + e);
            return null;
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        }
        return result;
    }

    public String getHost() {
        return host;
    }

    public List<String> getIps() {
        return ips;
    }

    public List<String> getIpv6s() {
        return ipv6s;
    }

    public List<String> getAvailableIps() {
        return availableIps;
    }

    public void setAvailableIps(List<String> availableIps) {
        // A null list becomes empty, and any other list is copied, so later changes by the caller
        // do not reach this entry.
        this.availableIps = availableIps == null ? new ArrayList<String>() : new ArrayList<>(availableIps);
    }

    public long getTtl() {
        return ttl;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public String getNetworkType() {
        return networkType;
    }

    public boolean isScore() {
        return score;
    }

    public String getScorePrefer() {
        return scorePrefer;
    }

    public int getIpv4ScoreDelay() {
        return ipv4ScoreDelay;
    }

    public void setScoreCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Still waiting for its scoring to finish.
     */
    public boolean isWaiting() {
        return pending;
    }

    /**
     * The service returned no address for the host.
     */
    public boolean isUseless() {
        // Only the service's lists count here. availableIps is not checked, so local DNS results
        // do not make an entry useful.
        return ips.isEmpty() && ipv6s.isEmpty();
    }

    public boolean isCacheExpires() {
        // Example: with ttl 60, the entry expires 60000 ms after refreshTime. A ttl of 0 expires
        // after the first millisecond.
        return System.currentTimeMillis() > refreshTime + ttl * 1000;
    }

    /**
     * Three quarters of the ttl have passed: the entry is still used but refreshed with the next request.
     */
    public boolean isCacheAdvent() {
        // Example: with ttl 60, this turns true 45000 ms after refreshTime, which is 15 s before
        // expiry.
        return System.currentTimeMillis() > refreshTime + ttl * 750;
    }

    public boolean contains(String ip) {
        // Only the service's lists are searched, not availableIps.
        return ip != null && (ips.contains(ip) || ipv6s.contains(ip));
    }

    public void mergeIpv4Result() {
        merge(ips);
    }

    public void mergeIpv6Result() {
        merge(ipv6s);
    }

    /**
     * Adds the system resolver's addresses for the host after the service's own.
     */
    public void mergeLocalDNSResult() {
        List<String> local = new ArrayList<>();
        try {
            // This is a blocking system lookup, so it should run off the main thread.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                // Only IPv4 results are kept. On a lookup error the failure is logged and nothing
                // is merged.
                if (address instanceof Inet4Address) {
                    local.add(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            DNSLog.e("mergeLocalDNSResult error : " + e);
        }
        merge(local);
    }

    private void merge(List<String> list) {
        for (String ip : list) {
            // A linear search keeps the first occurrence and its position, so earlier merges come
            // first.
            if (!availableIps.contains(ip)) {
                availableIps.add(ip);
            }
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("host", host)
                    .put("ips", new JSONArray(ips))
                    .put("ipv6s", new JSONArray(ipv6s))
                    .put("available_ips", new JSONArray(availableIps))
                    .put("ttl", ttl)
                    .put("refresh_time", refreshTime)
                    .put("network_type", networkType)
                    .put("score", score)
                    .put("score_prefer", scorePrefer)
                    .put("ipv4_score_delay", ipv4ScoreDelay)
                    .toString();
        } catch (JSONException e) {
            // Reached only if building the JSON fails, and gives just the host.
            return "DomainInfo{" + host + "}";
        }
    }
}
