/*
 * Picks which HTTPDNS server address to send requests to, from two kinds of lists per IP family:
 * defaults built once at class load from the REQUEST_URL_IPV4 and REQUEST_URL_IPV6 constants with
 * port 443, and lists supplied by the server. saveDnsServer parses a stored DNSServer record into
 * those lists, stamps the refresh time and records the network environment and request preference
 * taken from the record. updateServerCacheFromDataBase loads the record for the current network
 * type and passes it to saveDnsServer only when it is newer than the last refresh and at most
 * thirty minutes old. Every address choice is a uniform random pick among the candidates, and
 * callers get null when no server-supplied address is usable.
 */
package com.netease.httpdns.cache;

import android.text.TextUtils;

import com.netease.httpdns.configuration.DNSRequestUrl;
import com.netease.httpdns.module.NetworkEnvironment;
import com.netease.httpdns.module.ServerAddress;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.HttpDnsRequestManager;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.NetworkUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 缓存server地址
 *
 */
public class ServerCacheManager implements DNSRequestUrl {
    
    private static final int INIT_LIST_SIZE = 8;
    /**
     * 1,800,000 ms is 30 minutes, the longest age a database record may have and still be loaded.
     */
    private static final long MAX_CACHE_TIME = 1800000L; // 默认缓存时长为半小时

    private static final String SERVER_PREFER_IPV4 = "ipv4";
    private static final String SERVER_PREFER_IPV6 = "ipv6";

    private static final String TAG = "[" + ServerCacheManager.class.getSimpleName() + "]";

    /**
     * 上次DNSServer刷新时间（数据库刷入内存）
     */
    private static long cacheRefreshTime = -1;    //时间戳

    /**
     * 当前IPV4还是IPV6网络
     */
    private static volatile NetworkEnvironment currentNetworkEnvironment = NetworkEnvironment.NETWORK_UNKNOWN;
    
    /**
     * 当前请求的ip地址偏好（ipv6还是ipv4）
     */
    private static volatile String requestPrefer = SERVER_PREFER_IPV4;
    
    /**
     * 默认ipv4 dns请求地址
     */
    private static final List<ServerAddress> DEFAULT_ADDRESSES_IPV4 = new ArrayList<ServerAddress>(INIT_LIST_SIZE);
    
    /**
     * 默认ipv6 dns请求地址
     */
    private static final List<ServerAddress> DEFAULT_ADDRESSES_IPV6 = new ArrayList<ServerAddress>(INIT_LIST_SIZE);
    
    /**
     * 缓存返回的dns请求的域名信息
     */
    private static final List<ServerAddress> DOMAIN_ADDRESSES_IPV4 = new ArrayList<ServerAddress>(INIT_LIST_SIZE);
    
    private static final List<ServerAddress> DOMAIN_ADDRESSES_IPV6 = new ArrayList<ServerAddress>(INIT_LIST_SIZE);
    
    static {
        // Runs once when the class loads; the default lists are filled only here and are never
        // cleared.
        initIpv4Address();
        initIpv6Address();
    }
    
    /**
     * Clears only the server-supplied lists; the defaults stay available through
     * getDefaultRequestUrl and getSurveyUrl.
     */
    public synchronized static void clearAllServerAddress() {
        clearIpv4ServerAddress();
        clearIpv6ServerAddress();
    }
    
    public synchronized static void clearIpv4ServerAddress() {
        DOMAIN_ADDRESSES_IPV4.clear();
    }
    
    public synchronized static void clearIpv6ServerAddress() {
        DOMAIN_ADDRESSES_IPV6.clear();
    }
    
    /**
     * 获得server缓存刷新时间
     * @return  server缓存刷新时间
     */
    public static long getCacheRefreshTime() {
        return cacheRefreshTime;
    }

    public static NetworkEnvironment getCurrentNetworkEnvironment() {
        return currentNetworkEnvironment;
    }

    /**
     * 获得默认的HTTPDNS服务端地址
     *
     * @param isIpv6 是否使用ipv6协议
     */
    public synchronized static String getDefaultRequestUrl(boolean isIpv6) {
        // 根据协议选择默认地址列表
        return isIpv6 ? getIpv6DefaultRequestUrl() : getIpv4DefaultRequestUrl();
    }

    public synchronized static List<ServerAddress> getDomainAddressesIpv4() {
        // Returns a snapshot, so callers can iterate without holding the lock while refreshes
        // replace the live list.
        List<ServerAddress> list = new ArrayList<ServerAddress>(DOMAIN_ADDRESSES_IPV4);
        return list;
    }

    public synchronized static List<ServerAddress> getDomainAddressesIpv6() {
        List<ServerAddress> list = new ArrayList<ServerAddress>(DOMAIN_ADDRESSES_IPV6);
        return list;
    }

    private static String getIpv4DefaultRequestUrl() {
        List<ServerAddress> addresses = DEFAULT_ADDRESSES_IPV4;
        int size = addresses.size();

        if (size == 0) {
            // Fallback when the defaults list is empty: the first constant with port 443 appended.
            return REQUEST_URL_IPV4[0] + ":443";
        }

        int key = randomUrlIndex(size);
        ServerAddress serverAddress = addresses.get(key);
        if (serverAddress == null) {
            return REQUEST_URL_IPV4[0] + ":443";
        }

        return serverAddress.getRequestUrl(false);
    }

    private static String getIpv4SurveyUrl() {
        List<ServerAddress> addresses = DEFAULT_ADDRESSES_IPV4;
        int size = addresses.size();

        if (size == 0) {
            // Survey URLs use the same random choice as request URLs but return getUrl() without
            // the port.
            return REQUEST_URL_IPV4[0];
        }

        int key = randomUrlIndex(size);
        ServerAddress serverAddress = addresses.get(key);
        if (serverAddress == null) {
            return REQUEST_URL_IPV4[0];
        }

        return serverAddress.getUrl();
    }

    private static String getIpv6DefaultRequestUrl() {
        List<ServerAddress> addresses = DEFAULT_ADDRESSES_IPV6;
        int size = addresses.size();

        if (size == 0) {
            // IPv6 literals are put in brackets before the port so the colon separating host and
            // port is not read as part of the address.
            return "[" + REQUEST_URL_IPV6[0] + "]:443";
        }

        int key = randomUrlIndex(size);
        ServerAddress serverAddress = addresses.get(key);
        if (serverAddress == null) {
            return "[" + REQUEST_URL_IPV6[0] + "]:443";
        }

        return serverAddress.getRequestUrl(true);
    }

    private static String getIpv6SurveyUrl() {
        List<ServerAddress> addresses = DEFAULT_ADDRESSES_IPV6;
        int size = addresses.size();

        if (size == 0) {
            return REQUEST_URL_IPV6[0];
        }

        int key = randomUrlIndex(size);
        ServerAddress serverAddress = addresses.get(key);
        if (serverAddress == null) {
            return REQUEST_URL_IPV6[0];
        }

        return serverAddress.getUrl();
    }
    
    public static String getRequestPrefer() {
        return requestPrefer;
    }

    public static boolean isIpv4Prefer() {
        return TextUtils.equals(requestPrefer, SERVER_PREFER_IPV4);
    }

    public static boolean isIpv6Prefer() {
        return TextUtils.equals(requestPrefer, SERVER_PREFER_IPV6);
    }

    /**
     * 从服务端返回的地址列表中获取指定http协议的随机服务端地址
     *
     * @param isIpv6 是否请求时使用ipv6协议
     * @return 服务端地址
     */
    public synchronized static String getRequestUrl(boolean isIpv6) {
        // 根据协议选择从哪个地址列表中选择
        List<ServerAddress> addresses = isIpv6 ? DOMAIN_ADDRESSES_IPV6 : DOMAIN_ADDRESSES_IPV4;
        // Only the server-supplied list is used here; an empty list gives null rather than a
        // default address.
        int size = addresses.size();

        // 未获取到index直接使用默认服务器
        if (size == 0) {
            return null;
        }

        int key = randomUrlIndex(size);
        ServerAddress serverAddress = addresses.get(key);
        if (serverAddress == null) {
            return null;
        }
        return serverAddress.getRequestUrl(isIpv6);
    }

    /**
     * 从服务端返回的地址列表中获取指定http协议的随机服务端地址
     *
     * @param isIpv6 是否请求时使用ipv6协议
     * @return 服务端地址
     */
    public synchronized static String getRequestUrl(boolean isIpv6, List<String> disabledAddresses) {
        // 如果传入的地址不为空，判断地址列表中是否有不在黑名单中的
        if (!(disabledAddresses == null || disabledAddresses.size() == 0)) {
            // 根据协议选择从哪个地址列表中选择
            List<ServerAddress> addresses = isIpv6 ? DOMAIN_ADDRESSES_IPV6 : DOMAIN_ADDRESSES_IPV4;
            // Entered only when some addresses are disabled; a null or empty disabled list goes
            // straight to the single-argument overload below.
            int size = addresses.size();

            // 未获取到index直接使用默认服务器
            if (size == 0) {
                return null;
            }

            List<ServerAddress> availableAddresses = new ArrayList<ServerAddress>();
            for (ServerAddress address : addresses) {
                // 如果服务器不在请求的黑名单中则添加
                if (!disabledAddresses.contains(address.getRequestUrl(isIpv6))) {
                    availableAddresses.add(address);
                }
            }

            // Null when every cached address is disabled, just as when none are cached.
            if (availableAddresses.size() == 0) {
                return null;
            }

            // 打乱列表情况，请求第一个可用的请求地址
            Collections.shuffle(availableAddresses);
            ServerAddress address = availableAddresses.get(0);
            if (address == null) {
                return null;
            }
            return address.getRequestUrl(isIpv6);
        }

        return getRequestUrl(isIpv6);
    }

    public synchronized static String getSurveyUrl(boolean isIpv6) {
        return isIpv6 ? getIpv6SurveyUrl() : getIpv4SurveyUrl();
    }
    
    private static void initIpv4Address() {
        for (int i = 0, len = REQUEST_URL_IPV4.length; i < len; i++) {
            DEFAULT_ADDRESSES_IPV4.add(new ServerAddress(REQUEST_URL_IPV4[i], "443"));
        }
    }
    
    private static void initIpv6Address() {
        for (int i = 0, len = REQUEST_URL_IPV6.length; i < len; i++) {
            DEFAULT_ADDRESSES_IPV6.add(new ServerAddress(REQUEST_URL_IPV6[i], "443"));
        }
    }

    /**
     * 随机请求地址下标
     * 若只有1处，返回0
     */
    private static synchronized int randomUrlIndex(int size) {
        // nextInt(size) returns 0 to size-1 and throws for size 0 or less; every caller returns
        // early when size is 0.
        Random random = new Random();
        return random.nextInt(size);
    }

    /**
     * 设置server缓存刷新为当前时间
     */
    public static void refreshCacheTime() {
        cacheRefreshTime = System.currentTimeMillis();
    }

    public synchronized static void refreshIpv4ServerAddresses(List<ServerAddress> addresses) {
        // Null or empty input keeps the current list, so a record without addresses for this
        // family does not erase the ones already held.
        if (addresses == null || addresses.size() <= 0) {
            return;
        }
        List<ServerAddress> list = DOMAIN_ADDRESSES_IPV4;
        list.clear();
        list.addAll(addresses);
    }

    public synchronized static void refreshIpv6ServerAddresses(List<ServerAddress> addresses) {
        if (addresses == null || addresses.size() <= 0) {
            return;
        }
        List<ServerAddress> list = DOMAIN_ADDRESSES_IPV6;
        list.clear();
        list.addAll(addresses);
    }

    /**
     * 重置所有状态信息
     */
    public static void resetAllStatusCache() {
        // Resets only the preference and environment; address lists and the refresh time are not
        // touched.
        setRequestPrefer(SERVER_PREFER_IPV4);
        setCurrentNetworkEnvironment(NetworkEnvironment.NETWORK_UNKNOWN);
    }

    /**
     * 保存服务端地址列表到内存中
     */
    public static synchronized boolean saveDnsServer(DNSServer dnsServer) {
        if (dnsServer == null) {
            return false;
        }

        try {
            // A null environment makes the switch below throw, and the catch turns that into
            // false.
            NetworkEnvironment environment = dnsServer.getEnvironment();
            Map<NetworkEnvironment, List<ServerAddress>> addresses =
                    ServerAddress.getServerAddressesFromResponse(dnsServer.getContentJson());

            if (addresses == null || addresses.isEmpty()) {
                return false;
            }

            // For any other environment no list is replaced, but the refresh time and environment
            // are still updated below.
            switch (environment) {
                case NETWORK_IPV4: {
                    refreshIpv4ServerAddresses(addresses.get(NetworkEnvironment.NETWORK_IPV4));
                    break;
                }
                case NETWORK_IPV6: {
                    refreshIpv6ServerAddresses(addresses.get(NetworkEnvironment.NETWORK_IPV6));
                    break;
                }
                case NETWORK_IPV4_AND_IPV6: {
                    refreshIpv4ServerAddresses(addresses.get(NetworkEnvironment.NETWORK_IPV4));
                    refreshIpv6ServerAddresses(addresses.get(NetworkEnvironment.NETWORK_IPV6));
                    break;
                }
                default:
                    break;
            }

            refreshCacheTime();
            setCurrentNetworkEnvironment(environment);

            // 使用第一个地址的请求偏好作为此次的请求偏好
            List<ServerAddress> dualAddress = addresses.get(NetworkEnvironment.NETWORK_IPV4_AND_IPV6);
            String prefer = null;

            if (!CollectionUtil.isEmpty(dualAddress)) {
                ServerAddress address = dualAddress.get(0);
                if (address != null) {
                    prefer = address.getPrefer();
                }
            }

            // Reached only after the addresses parsed and the lists were refreshed, so a failed
            // parse leaves the old preference.
            setRequestPrefer(prefer);

            return true;
        } catch (Throwable e) {
            IpcServiceConstants.LOG.error(TAG + "saveDnsServer, error: ", e);
            return false;
        }
    }

    public static void setCurrentNetworkEnvironment(NetworkEnvironment currentNetworkEnvironment) {
        ServerCacheManager.currentNetworkEnvironment = currentNetworkEnvironment;
    }

    public static void setRequestPrefer(String requestPrefer) {
        ServerCacheManager.requestPrefer = requestPrefer;
    }

    /**
     * 向数据库请求server
     */
    public static void updateServerCacheFromDataBase() {
        // The record is looked up by the network type NetworkUtil reports now.
        DNSServer dnsServer = DNSServerManager.getInstance().query(NetworkUtil.getNetworkType());
        if (dnsServer == null) {
            if (IpcServiceConstants.LOG.isDebugEnabled()) {
                IpcServiceConstants.LOG.debug(TAG + "updateServerCacheFromDataBase, dnsServer is empty.");
            }

            return;
        }

        long currentTime = System.currentTimeMillis();
        long createdAt = dnsServer.getCreatedAt();

        // Example: createdAt 1,000,000 and now 2,900,000 gives 1,000,000 + 1,800,000 = 2,800,000 <
        // 2,900,000, so the record is too old; a record created before the last refresh is skipped
        // as already superseded.
        if (createdAt < getCacheRefreshTime() || createdAt + MAX_CACHE_TIME < currentTime) {
            if (IpcServiceConstants.LOG.isDebugEnabled()) {
                IpcServiceConstants.LOG.debug(TAG + "updateServerCacheFromDataBase, dnsServer is old.");
            }

            return;
        }

        if (IpcServiceConstants.LOG.isDebugEnabled()) {
            IpcServiceConstants.LOG.debug(TAG + "updateServerCacheFromDataBase");
        }

        // The result of saveDnsServer is not checked, so the server request success call below
        // runs even when saving returned false.
        ServerCacheManager.saveDnsServer(dnsServer);

        // 请求过server次数清零
        HttpDnsRequestManager.getInstance().serverRequestSuccess();
    }
}
