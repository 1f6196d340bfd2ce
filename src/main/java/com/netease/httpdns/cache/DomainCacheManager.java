/*
 * Keeps resolved DomainInfo entries in memory, grouped first by network type and then by host,
 * behind one static map that every synchronized method here locks on the class. Writers file an
 * entry under the network type the DomainInfo carries, while most readers and deleteDomainCache
 * look up the type NetworkUtil reports now. Lookups hand back a new DomainInfo built from the
 * cached one rather than the cached instance. updateWhenNetworkChange combines hot names with
 * cached hosts under two network types and drops blacklisted names to build the list of hosts to
 * resolve again.
 */
package com.netease.httpdns.cache;

import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.configuration.DNSRequestUrl;
import com.netease.httpdns.log.DNSLog;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.provider.dal.model.DNSCacheItem;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存域名的解析结果
 *
 */
public class DomainCacheManager implements DNSRequestUrl {
    
    /**
     * Starting capacity for the outer map and for the result set in getDomainFromIp.
     */
    private static final int INIT_LIST_SIZE = 8;

    /**
     * 公用cache初始化对象，避免空指针问题
     */
    private final static Map<String, Map<String, DomainInfo>> DOMAIN_CACHE = new HashMap<>(INIT_LIST_SIZE);
    
    /**
     * 缓存域名
     * @param host
     * @param domainInfo
     */
    public static synchronized void addDomainCache(String host, DomainInfo domainInfo){
        // 不应该为空域名
        if (TextUtils.isEmpty(host) || domainInfo == null){
            return;
        }
        
        // The key is the entry's own network type, so an entry resolved on one network is stored
        // under that type even if the device has changed networks since.
        String networkType = domainInfo.getNetworkType();
        
        // Inner maps are created on demand; they are ConcurrentHashMaps, which reject null keys
        // and values, and the checks above guarantee neither is null.
        Map<String, DomainInfo> map = DOMAIN_CACHE.get(networkType);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            DOMAIN_CACHE.put(networkType, map);
        }

        // 防止重复
        map.remove(host);
        // After the remove and put, the host maps to exactly this DomainInfo under its network
        // type.
        map.put(host, domainInfo);
    }
    
    /**
     * clean domain cache
     */
    public static synchronized void clearDomainCache() {
        // This clear holds the same lock as the synchronized writers
        // above.
        DOMAIN_CACHE.clear();
    }
    
    @Deprecated
    public static DNSCacheItem createDNSCacheItem(DomainInfo domainInfo) {
        if (domainInfo == null) {
            return null;
        }
        
        // The content is stored as DomainInfo.toString(), which saveDnsCacheItemList later reads
        // back through new JSONObject and DomainInfo.parse.
        DNSCacheItem dnsCacheItem = new DNSCacheItem();
        dnsCacheItem.setHost(domainInfo.getHost());
        dnsCacheItem.setCreatedAt(domainInfo.getRefreshTime());
        dnsCacheItem.setContentJson(domainInfo.toString());
        dnsCacheItem.setNetworkType(domainInfo.getNetworkType());
        
        return dnsCacheItem;
    }
    
    @Deprecated
    public static List<DNSCacheItem> createDNSCacheItemList(List<DomainInfo> items) {
        // A null or empty input gives null, not an empty list.
        if (CollectionUtil.isEmpty(items)) {
            return null;
        }
        DNSCacheItem dnsCacheItem = null;
        List<DNSCacheItem> dnsCacheItems = new ArrayList<DNSCacheItem>(items.size());
        for (DomainInfo domainInfo : items) {
            dnsCacheItem = new DNSCacheItem();
            dnsCacheItem.setHost(domainInfo.getHost());
            dnsCacheItem.setCreatedAt(domainInfo.getRefreshTime());
            dnsCacheItem.setContentJson(domainInfo.toString());
            dnsCacheItem.setNetworkType(domainInfo.getNetworkType());
            
            dnsCacheItems.add(dnsCacheItem);
        }
        return dnsCacheItems;
    }
    
    /**
     * 从缓存中删除域名
     * @param host
     */
    public static synchronized void deleteDomainCache(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        
        // Deletion looks only under the current network type, so entries for the same host filed
        // under other types stay cached.
        String networkType = NetworkUtil.getNetworkType();

        Map<String, DomainInfo> domainCache = DOMAIN_CACHE.get(networkType);
        if (domainCache == null){
            return;
        }

        domainCache.remove(host);
    }
    
    /**
     * 所有域名得分计算完成
     */
    public static synchronized void finishCurrentDomainScore(String networkType) {
        DomainInfo domainInfo = null;
        Map<String, DomainInfo> domainCache = DOMAIN_CACHE.get(networkType);
        if (domainCache == null || domainCache.isEmpty()) {
            return;
        }

        // Clears the pending flag on every entry of the given network type; other types are left
        // as they are.
        for (Map.Entry<String, DomainInfo> entry : domainCache.entrySet()){
            domainInfo = entry.getValue();
            if (domainInfo != null){
                domainInfo.setPending(false);
            }
        }
    }
    
    public static synchronized List<String> getAdventDomain(){
        String networkType = NetworkUtil.getNetworkType();
        Map<String, DomainInfo> localDomainCache = getCacheMap().get(networkType);
        // Null when nothing is cached for the current network; an empty list means entries exist
        // but none is flagged by isCacheAdvent.
        if(null == localDomainCache || localDomainCache.size() == 0) {
            return null;
        }
        List<String> advBlockDomainList = new ArrayList<>(localDomainCache.size());
        for(String host : localDomainCache.keySet()) {
            DomainInfo info = localDomainCache.get(host);
            if(info != null && info.isCacheAdvent()) {
                // The host is taken from the DomainInfo itself rather than from the map key.
                advBlockDomainList.add(info.getHost());
            }
        }

        return advBlockDomainList;
    }
    
    public static Map<String, Map<String, DomainInfo>> getCacheMap() {
        // Returns the shared map itself, not a copy, and takes no lock, so changes made through it
        // change the cache.
        return DOMAIN_CACHE;
    }
    
    /**
     * 从缓存中获取域名访问信息
     * @param host
     * @return
     */
    public static synchronized DomainInfo getDomainCache(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        
        String networkType = NetworkUtil.getNetworkType();

        Map<String, DomainInfo> domainCache = DOMAIN_CACHE.get(networkType);
        if (domainCache !=null){
            DomainInfo domainInfo = domainCache.get(host);
            // 防止对象引用异常
            if (domainInfo != null){
                // A new DomainInfo is built from the cached one, so the caller receives a
                // different instance from the one held here.
                return new DomainInfo(domainInfo);
            }
        }

        return null;
    }
    
    /**
     * 通过ip反向获取Domain
     */
    public static synchronized Set<String> getDomainFromIp(String ip) {
        try {
            String networkType = NetworkUtil.getNetworkType();
            Map<String, DomainInfo> localDomainCache = getCacheMap().get(networkType);
            // Without a match, or with nothing cached for the current network, the result is an
            // empty set; null comes back only when an exception was caught and logged.
            Set<String> result = new HashSet<>(INIT_LIST_SIZE); // result set
            
            if (localDomainCache != null && localDomainCache.size() != 0) {
                for (String host : localDomainCache.keySet()) {
                    DomainInfo info = localDomainCache.get(host);
                    
                    if (info != null && info.contains(ip)) {
                        result.add(info.getHost());
                    }
                }
            }
            
            return result;
        } catch (Exception e) {
            DNSLog.e("getDomainFromIp error : " + e.getMessage());
        }
        
        return null;
    }
    
    /**
     * is in domainBlackList
     * @param host
     * @return
     */
    public static boolean isDomainInBlackList(String host) {
        // An exact match in the configured black name list is checked first; otherwise the
        // options' filter decides, so either test alone blocks the host.
        List<String> blackList = HttpDnsService.getInstance().getOptions().getBlackNameList();
        if(blackList != null && blackList.contains(host)) {
            DNSLog.i(host + " is in domainBlackList");
            return true;
        }
        
        if (HttpDnsService.getInstance().getOptions().isDomainNeedFilter(host)) {
            DNSLog.i(host + " is in blackListRegexValueSet");
            return true;
        }
        
        return false;
    }
    
    @Deprecated
    /** 存入拦截得到的本地缓存 */
    public static void saveDnsCacheItemList(List<DNSCacheItem> dnsCacheItems){
        if(CollectionUtil.isEmpty(dnsCacheItems)){
            return ;
        }
        DomainInfo domainInfo = null;
        for(DNSCacheItem dnsCacheItem : dnsCacheItems){
            domainInfo = null;
            try {
                // An item whose JSON cannot be parsed is skipped and the rest are still stored.
                domainInfo = DomainInfo.parse(new JSONObject(dnsCacheItem.getContentJson()), dnsCacheItem.getHost());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(null != domainInfo){
                if (IpcServiceConstants.LOG.isDebugEnabled()) {
                    IpcServiceConstants.LOG.debug("[DomainCacheManager]" + "saveDnsCacheItemList, refresh domainInfo from Broadcast.");
                }
                // Goes through setDomainCache, so the parsed entry is copied and filed under the
                // network type it carries.
                DomainCacheManager.setDomainCache(domainInfo);
            }
        }
    }
    
    /**
     * 缓存域名
     * @param domainInfo
     */
    public static void setDomainCache(DomainInfo domainInfo) {
        if (domainInfo == null || TextUtils.isEmpty(domainInfo.getHost())) {
            return;
        }

        // 缓存防止为空
        DomainInfo domainInfoCopy = new DomainInfo(domainInfo);
        addDomainCache(domainInfoCopy.getHost(), domainInfoCopy);
    }
    
    /**
     * 设置domainInfo缓存
     * @param cacheMap
     */
    public static synchronized void setDomainInfoCache(Map<String, Map<String, DomainInfo>> cacheMap) {
        if (cacheMap == null) {
            return;
        }
        
        // Replaces all contents; the inner maps become the caller's own map objects, so later
        // changes to them show in the cache.
        DOMAIN_CACHE.clear();
        DOMAIN_CACHE.putAll(cacheMap);
    }
    
    /**
     * 新的网络环境需要。先判断预拉取域名是否在黑名单中，如果在则不需要重新获取ip；
     * 如果缓存在内存中，刷新新网络对应的domainInfo
     * @return
     */
    public static synchronized List<String> updateWhenNetworkChange(String newNetworkType) {
        // A set, so a host from several sources appears once; the returned list therefore has no
        // fixed order.
        Set<String> refreshDomains = new HashSet<>();

        Map<String, Map<String, DomainInfo>> cacheMap = DomainCacheManager.getCacheMap();
        List<String> hotNames = HttpDnsService.getInstance().getOptions().getHotNameList();

        // 加入预拉取域名
        if(hotNames != null && !hotNames.isEmpty()){
            refreshDomains.addAll(hotNames);
        }

        // 将可用的缓存域名添加待刷新队列
        if (cacheMap != null && !cacheMap.isEmpty()){
            Map<String, DomainInfo> cachedDomainMap = cacheMap.get(newNetworkType);
            // 之前的网络变化时保存的旧key
            Map<String, DomainInfo> oldCachedDomainMap = cacheMap.get(NetworkUtil.getNetworkType());

            // 存入旧缓存域名
            if (cachedDomainMap != null && !cachedDomainMap.isEmpty()) {
                refreshDomains.addAll(cachedDomainMap.keySet());
            }

            // 存入成功拉取域名
            if (oldCachedDomainMap != null && !oldCachedDomainMap.isEmpty()) {
                refreshDomains.addAll(oldCachedDomainMap.keySet());
            }
        }

        // Example: hot names {a,b}, new-network hosts {b,c}, old-network hosts {d} give {a,b,c,d};
        // if c is blacklisted the result is a, b and d in any order.
        Iterator<String> iterator = refreshDomains.iterator();
        while (iterator.hasNext()) {
            if (DomainCacheManager.isDomainInBlackList(iterator.next())) {
                iterator.remove();
            }
        }

        return new ArrayList<>(refreshDomains);
    }
}
