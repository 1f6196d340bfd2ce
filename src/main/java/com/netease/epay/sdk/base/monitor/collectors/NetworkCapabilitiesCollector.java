/*
 * Reports whether the active network is suspended, validated, internet-capable and metered, as
 * string values "true", "false" or "unknown". collect reads everything from ConnectivityManager
 * once into a NetworkInfoBundle, then populateResults turns that snapshot into map entries for the
 * enabled config flags only. The capability constants are looked up by reflection once, under a
 * lock, and cached in static fields shared by all calls. A transport list (WIFI, CELLULAR,
 * ETHERNET, VPN) is added when capabilities were read.
 */
package com.netease.epay.sdk.base.monitor.collectors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.netease.epay.sdk.base.monitor.config.NetworkCapabilitiesConfigOpt;
import com.netease.epay.sdk.base.util.LogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络功能检测采集器
 * 检测网络的实际功能状态：是否有互联网能力、是否经过验证、传输类型、是否计费、是否挂起
 * 
 * 实现要点：
 * <pre>
 * 1. 只获取一次活动网络，再据此查询NetworkCapabilities
 * 2. 反射结果缓存，减少重复反射
 * 3. 网络信息集中收集
 * 4. 线程安全的反射初始化
 * </pre>
 *
 */
public final class NetworkCapabilitiesCollector {

    // 反射相关的缓存常量，避免重复反射
    private static volatile Integer CACHED_CAP_VALIDATED = null;
    /**
     * Both cached constants start null and are set once under REFLECTION_LOCK. After a failed
     * lookup they hold -1 instead, so null only means the lookup has not run yet.
     */
    private static volatile Integer CACHED_CAP_INTERNET = null;
    private static final Object REFLECTION_LOCK = new Object();

    /**
     * 网络信息集合类
     */
    private static class NetworkInfoBundle {
        /**
         * Each *Known flag records whether its boolean was actually read, so an unread value
         * becomes "unknown" instead of a false "false".
         */
        Network activeNetwork;
        NetworkCapabilities networkCapabilities;
        boolean isMetered = false;
        boolean meteredKnown = false;
        boolean isSuspended = false;
        boolean suspendedKnown = false;
        StringBuilder rawTransports = new StringBuilder();

        /**
         * Uses the NetworkInfo of the network already chosen, and falls back to
         * getActiveNetworkInfo only when that network is null or has no info. suspendedKnown stays
         * false if both are null or a call throws.
         */
        void gatherSuspendedInfo(ConnectivityManager cm) {
            try {
                if (activeNetwork != null) {
                    NetworkInfo ni = cm.getNetworkInfo(activeNetwork);
                    if (ni != null) {
                        suspendedKnown = true;
                        isSuspended = ni.getState() == NetworkInfo.State.SUSPENDED;
                        return;
                    }
                }
                NetworkInfo active = cm.getActiveNetworkInfo();
                if (active != null) {
                    suspendedKnown = true;
                    isSuspended = active.getState() == NetworkInfo.State.SUSPENDED;
                }
            } catch (Exception e) {
                LogUtil.w("NetMon", e, "Error gathering suspended info");
            }
        }
    }

    /**
     * 采集网络功能状态信息（主入口方法）
     * 
     * @param ctx 应用上下文
     * @param cfg 采集配置
     * @return 采集结果Map，包含network_suspended、network_validated、network_has_internet、network_metered等字段
     */
    public static Map<String, String> collect(Context ctx, NetworkCapabilitiesConfigOpt cfg) {
        Map<String, String> results = new HashMap<>();

        // Without a context or config there is nothing to decide keys by, so the map is returned
        // with no keys at all, not "unknown" values.
        if (ctx == null || cfg == null) {
            LogUtil.d("NetMon", "NetworkCapabilitiesCollector: ctx or cfg is null");
            return results;
        }

        // With every flag off, the system service is never touched and an empty map is returned.
        if (!hasAnyCollectionEnabled(cfg)) {
            LogUtil.d("NetMon", "NetworkCapabilitiesCollector: no collection enabled");
            return results;
        }

        // Timing covers only the normal path. A run of 1200 ms, for example, logs both the debug
        // line and the slow-call warning.
        long startMs = System.currentTimeMillis();
        try {
            ConnectivityManager cm = getConnectivityManagerSafely(ctx);
            if (cm == null) {
                // Without a manager, each enabled key is set to "unknown", so the map's key set
                // still matches the config.
                populateUnknownValues(results, cfg);
                return results;
            }

            NetworkInfoBundle bundle = gatherNetworkInfoBundle(cm, cfg);
            populateResults(results, cfg, bundle);

            long elapsed = System.currentTimeMillis() - startMs;
            LogUtil.d("NetMon",
                    String.format("NetworkCapabilitiesCollector completed in %dms", elapsed));
            if (elapsed > 1000L) {
                LogUtil.w("NetMon",
                        String.format("NetworkCapabilitiesCollector took %dms (>1s)", elapsed));
            }
        } catch (Exception e) {
            LogUtil.w("NetMon", e, "NetworkCapabilitiesCollector failed");
            // Any failure resets each enabled key to "unknown", overwriting values populateResults
            // may already have written.
            populateUnknownValues(results, cfg);
        }

        return results;
    }

    /**
     * 集中收集网络信息
     */
    private static NetworkInfoBundle gatherNetworkInfoBundle(ConnectivityManager cm, NetworkCapabilitiesConfigOpt cfg) {
        // All reads share one try, so a throw stops the remaining reads. Their Known flags then
        // stay false and networkCapabilities stays null, and populateResults turns these into
        // "unknown".
        NetworkInfoBundle bundle = new NetworkInfoBundle();
        
        try {
            // 只调用一次getActiveNetwork()
            bundle.activeNetwork = cm.getActiveNetwork();
            
            // 根据配置获取相应信息
            if (cfg.isCollectValidated() || cfg.isCollectInternetCapability()) {
                // Capabilities are fetched only when a capability-based flag is on and an active
                // network exists; otherwise the field stays null.
                if (bundle.activeNetwork != null) {
                    bundle.networkCapabilities = cm.getNetworkCapabilities(bundle.activeNetwork);
                }
            }
            
            if (cfg.isCollectMetered()) {
                // meteredKnown is set only after the call returns, so a throw leaves it false.
                bundle.isMetered = cm.isActiveNetworkMetered();
                bundle.meteredKnown = true;
            }

            // Suspended state comes from NetworkInfo rather than NetworkCapabilities, which is why
            // it is handled by its own method.
            if (cfg.isCollectSuspended()) {
                bundle.gatherSuspendedInfo(cm);
            }

        } catch (Exception e) {
            LogUtil.w("NetMon", e, "Error gathering network info bundle");
        }
        
        return bundle;
    }

    /**
     * 处理NetworkCapabilities相关信息
     */
    private static void processNetworkCapabilities(Map<String, String> results, NetworkCapabilitiesConfigOpt cfg, NetworkInfoBundle bundle) {
        // With no capabilities object, each enabled capability key becomes "unknown".
        if (bundle.networkCapabilities == null) {
            if (cfg.isCollectValidated()) {
                results.put("network_validated", "unknown");
            }
            if (cfg.isCollectInternetCapability()) {
                results.put("network_has_internet", "unknown");
            }
            return;
        }

        try {
            // The constants are resolved lazily, the first time capabilities are actually present.
            initializeReflectionConstants();
            
            // The booleans stay false when their flag is off; in that case they are never written
            // to the map.
            boolean validated = false;
            if (cfg.isCollectValidated() && CACHED_CAP_VALIDATED != null) {
                validated = bundle.networkCapabilities.hasCapability(CACHED_CAP_VALIDATED);
            }

            boolean hasInternet = false;
            if (cfg.isCollectInternetCapability() && CACHED_CAP_INTERNET != null) {
                hasInternet = bundle.networkCapabilities.hasCapability(CACHED_CAP_INTERNET);
            }

            // The transport list is built only here, so network_capabilities_raw can appear only
            // when validated or internet collection is enabled and capabilities were obtained.
            collectTransportInfo(bundle);

            if (cfg.isCollectValidated()) {
                // "unknown" is written when no constant is cached; otherwise the boolean read
                // above is written.
                String value = CACHED_CAP_VALIDATED != null ? String.valueOf(validated) : "unknown";
                results.put("network_validated", value);
            }
            if (cfg.isCollectInternetCapability()) {
                String value = CACHED_CAP_INTERNET != null ? String.valueOf(hasInternet) : "unknown";
                results.put("network_has_internet", value);
            }

        } catch (Exception e) {
            // A throw during the checks leaves each enabled key as "unknown".
            LogUtil.w("NetMon", e, "Error processing NetworkCapabilities");
            if (cfg.isCollectValidated()) {
                results.put("network_validated", "unknown");
            }
            if (cfg.isCollectInternetCapability()) {
                results.put("network_has_internet", "unknown");
            }
        }
    }

    /**
     * 收集传输类型信息
     */
    private static void collectTransportInfo(NetworkInfoBundle bundle) {
        // The null check keeps this method callable on its own, independent of its caller's check.
        if (bundle.networkCapabilities == null) {
            return;
        }

        try {
            StringBuilder rawCaps = bundle.rawTransports;

            // The order is fixed: WIFI, CELLULAR, ETHERNET, VPN, with a comma added only after an
            // existing entry. Wi-Fi together with VPN gives WIFI,VPN.
            if (bundle.networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                rawCaps.append("WIFI");
            }
            if (bundle.networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                if (rawCaps.length() > 0) rawCaps.append(",");
                rawCaps.append("CELLULAR");
            }
            if (bundle.networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                if (rawCaps.length() > 0) rawCaps.append(",");
                rawCaps.append("ETHERNET");
            }
            if (bundle.networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                if (rawCaps.length() > 0) rawCaps.append(",");
                rawCaps.append("VPN");
            }
        } catch (Exception e) {
            // A failed transport check keeps whatever names were appended before it.
            LogUtil.w("NetMon", e, "Error collecting transport info");
        }
    }

    /**
     * 获取ConnectivityManager，异常时返回null
     */
    private static ConnectivityManager getConnectivityManagerSafely(Context ctx) {
        // Any exception becomes null, which collect treats like a missing service.
        try {
            return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            LogUtil.w("NetMon", e, "Failed to get ConnectivityManager");
            return null;
        }
    }

    /**
     * 检查是否启用了任一采集项
     */
    private static boolean hasAnyCollectionEnabled(NetworkCapabilitiesConfigOpt cfg) {
        // Gate used by collect; the four flags here are the same four that decide which keys can
        // appear.
        return cfg.isCollectSuspended() || cfg.isCollectValidated() || 
               cfg.isCollectInternetCapability() || cfg.isCollectMetered();
    }

    /**
     * 线程安全的反射常量初始化
     */
    private static void initializeReflectionConstants() {
        // Lock-free fast path once both values are set. The volatile fields make values written
        // under the lock visible to this unsynchronized read.
        if (CACHED_CAP_VALIDATED != null && CACHED_CAP_INTERNET != null) {
            return; // 已经初始化过了
        }

        // Each constant is re-checked inside the lock, so concurrent first callers look it up at
        // most once.
        synchronized (REFLECTION_LOCK) {
            if (CACHED_CAP_VALIDATED == null) {
                try {
                    Field f = NetworkCapabilities.class.getField("NET_CAPABILITY_VALIDATED");
                    CACHED_CAP_VALIDATED = f.getInt(null);
                } catch (Exception e) {
                    LogUtil.w("NetMon", e, "Failed to get NET_CAPABILITY_VALIDATED");
                    // -1 marks a failed lookup. Because the field is then non-null, the fast path
                    // above returns and the lookup is not retried.
                    CACHED_CAP_VALIDATED = -1;
                }
            }

            if (CACHED_CAP_INTERNET == null) {
                try {
                    Field f2 = NetworkCapabilities.class.getField("NET_CAPABILITY_INTERNET");
                    CACHED_CAP_INTERNET = f2.getInt(null);
                } catch (Exception e) {
                    LogUtil.w("NetMon", e, "Failed to get NET_CAPABILITY_INTERNET");
                    CACHED_CAP_INTERNET = -1;
                }
            }
        }
    }

    /**
     * 填充采集结果到Map
     */
    private static void populateResults(Map<String, String> results, NetworkCapabilitiesConfigOpt cfg, NetworkInfoBundle bundle) {
        // Capabilities are handled first because that step fills rawTransports, which is read at
        // the end.
        if (cfg.isCollectValidated() || cfg.isCollectInternetCapability()) {
            processNetworkCapabilities(results, cfg, bundle);
        }

        if (cfg.isCollectMetered()) {
            // A metered value is reported only if the read succeeded; otherwise "unknown".
            String value = bundle.meteredKnown ? String.valueOf(bundle.isMetered) : "unknown";
            results.put("network_metered", value);
        }

        if (cfg.isCollectSuspended()) {
            String value = bundle.suspendedKnown ? String.valueOf(bundle.isSuspended) : "unknown";
            results.put("network_suspended", value);
        }

        // The raw key appears only when at least one of the four transports matched.
        if (bundle.rawTransports.length() > 0) {
            results.put("network_capabilities_raw", bundle.rawTransports.toString());
        }
    }

    /**
     * 填充未知值到结果Map
     */
    private static void populateUnknownValues(Map<String, String> results, NetworkCapabilitiesConfigOpt cfg) {
        // Uses the same keys as populateResults, without the raw transport key.
        if (cfg.isCollectSuspended()) {
            results.put("network_suspended", "unknown");
        }
        if (cfg.isCollectValidated()) {
            results.put("network_validated", "unknown");
        }
        if (cfg.isCollectInternetCapability()) {
            results.put("network_has_internet", "unknown");
        }
        if (cfg.isCollectMetered()) {
            results.put("network_metered", "unknown");
        }
    }
}
