/*
 * Holds the HTTPDNS settings that other parts read through getters: the timeout, the scoring and
 * IPv6 switches, an optional sort and transport, and several domain lists. Builder.createSimpler
 * returns an instance carrying the field defaults.
 */
package com.netease.httpdns.configuration;

import com.netease.httpdns.http.IHttpRequest;
import com.netease.httpdns.listener.ISort;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Options of the HTTPDNS service; {@link Builder#createSimpler()} gives the defaults.
 */
public class DnsOptions {

    private int httpTimeOut = 12000;
    private boolean openScore = false;
    private boolean openIpv6Request = false;
    private boolean refreshExpiringCache = true;
    /**
     * Both the sort and the transport stay null by default, so their getters return null and
     * callers must handle that.
     */
    private ISort customSort;
    private IHttpRequest httpRequest;
    /**
     * The lists start empty. The getters return the live lists, so a caller's changes to them are
     * seen by these options.
     */
    private List<String> blackNameList = new ArrayList<>();
    private List<String> blackListRegexValueSet = new ArrayList<>();
    private List<String> hotNameList = new ArrayList<>();
    private List<String> mergeLocalDNSList = new ArrayList<>();

    public ISort getCustomSort() {
        return customSort;
    }

    public boolean isOpenScore() {
        return openScore;
    }

    public boolean isOpenIpv6Request() {
        return openIpv6Request;
    }

    public int getHttpTimeOut() {
        return httpTimeOut;
    }

    public IHttpRequest getHttpRequest() {
        return httpRequest;
    }

    /**
     * Whether domains whose cache is about to expire are refreshed along with a request.
     */
    public boolean isRefreshExpiringCache() {
        return refreshExpiringCache;
    }

    public boolean isDomainNeedMergeLocalDNS(String domain) {
        // Exact, case-sensitive string match against the list. An empty list never matches.
        return mergeLocalDNSList.contains(domain);
    }

    public List<String> getBlackNameList() {
        return blackNameList;
    }

    /**
     * Whether the domain matches one of the blacklist's patterns.
     */
    public boolean isDomainNeedFilter(String domain) {
        // A null domain is never filtered.
        if (domain == null) {
            return false;
        }
        for (String regex : blackListRegexValueSet) {
            // Pattern.matches needs the whole domain to match, and the pattern is compiled again
            // on every call. For example, ".*\\.example\\.com" matches "a.example.com" but not
            // "example.com".
            if (Pattern.matches(regex, domain)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getHotNameList() {
        return hotNameList;
    }

    @Override
    public String toString() {
        // The sort, the transport, the regex list and the merge list are left out of this text.
        return "DnsOptions{httpTimeOut=" + httpTimeOut + ", openScore=" + openScore + ", openIpv6Request="
                + openIpv6Request + ", refreshExpiringCache=" + refreshExpiringCache + ", blackNameList="
                + blackNameList + ", hotNameList=" + hotNameList + "}";
    }

    public static class Builder {

        public static DnsOptions createSimpler() {
            return new DnsOptions();
        }
    }
}
