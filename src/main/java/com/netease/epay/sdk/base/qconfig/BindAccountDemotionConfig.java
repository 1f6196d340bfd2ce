/*
 * Reads remote demotion settings for two account-opening flows and decides whether the
 * installment-opening demotion applies on this device. query passes a new instance to
 * ConfigQuery.queryCfg and keeps it as the singleton only if initFlag was set, and only json()
 * sets it. json builds one DemotionConfig per section, and each section holds a master switch and
 * two Config version rules. isOpenUpAccountDemotion needs the master switch, the showTips switch,
 * and a match on either the SDK version string or the Android API level.
 */
package com.netease.epay.sdk.base.qconfig;

import android.os.Build;

import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开通无忧付及开通分期功能降级配置
 * sdk版本支持 * 及 具体版本
 * 系统版本支持 * 及 具体版本，两者关系为 或
 */
public class BindAccountDemotionConfig implements IConfigFromJson {
    // 开通无忧付配置
    private static final String KEY_OPEN_AUTO_RENEWAL_DEMOTION = "openAutoRenewal";
    // 开通分期配置
    private static final String KEY_OPEN_UP_ACCOUNT_DEMOTION = "openUpAccount";

    // 降级开关、去往h5开通页、显示升级提示的配置
    private boolean initFlag;
    private DemotionConfig autoRenewalConfig;
    private DemotionConfig openUpAccountConfig;

    /**
     * Set only after a successful parse; until then each query call builds and queries a new
     * instance.
     */
    private static BindAccountDemotionConfig instance;


    public static BindAccountDemotionConfig query() {
        if (instance != null) {
            return instance;
        }
        BindAccountDemotionConfig config = new BindAccountDemotionConfig();
        ConfigQuery.getInstance().queryCfg("EP_SDK_AOS_Bind_Account_Demotion_Config", config);
        // 仅在初始化成功后赋值单例
        if (config.initFlag) {
            instance = config;
        }
        return config;
    }

    /**
     * A null list matches nothing and "*" matches everything; e.g. ["28","29"] with target "29" is
     * true, and with "30" it is false.
     */
    public boolean isInBlockList(List<String> list, String target) {
        if (list != null) {
            if (list.contains("*")) {
                return true;
            } else {
                return list.contains(target);
            }
        }
        return false;
    }

    /**
     * 当前sdk版本或系统版本是否命中配置的版本列表
     */
    private boolean isInVersionList(Config config) {
        if (config == null) {
            return false;
        }
        // Compares a fixed SDK version string and the device API level as text, e.g. "30"; either
        // match is enough.
        boolean isInSdkVersion = isInBlockList(config.sdkVersionList, "android7.13.6");
        boolean isInSystemVersion = isInBlockList(config.systemVersionList, String.valueOf(Build.VERSION.SDK_INT));
        return isInSdkVersion || isInSystemVersion;
    }


    /**
     * 判断公共part的开通一级、二级开关，不包含黑、白名单
     */
    private boolean isManualSwitchOpen(DemotionConfig dc) {
        // A section without a showTips block counts as switched off.
        if (dc == null || dc.showTipsConfig == null) {
            return false;
        }
        // 一级开关
        boolean mainSwitch = dc.downgradeSwitch;
        // 对应低版本二级开关
        boolean lowVersionSwitch = dc.showTipsConfig.downgradeSwitch;
        return mainSwitch && lowVersionSwitch;
    }

    /**
     * 是否开启开通分期降级。
     *
     * @return 是否开启开通分期降级
     */
    public boolean isOpenUpAccountDemotion() {
        if (openUpAccountConfig == null) {
            return false;
        }
        // The gotoH5 rule and tips text play no part in this decision.
        return isManualSwitchOpen(openUpAccountConfig) && isInVersionList(openUpAccountConfig.showTipsConfig);
    }

    @Override
    public IConfigFromJson json(JSONObject jsonObject) {
        if (jsonObject == null) {
            return this;
        }
        try {
            // optJSONObject returns null for a missing key, so the DemotionConfig keeps its
            // defaults (switch false, null configs) and the demotion stays off.
            autoRenewalConfig = new DemotionConfig(jsonObject.optJSONObject(KEY_OPEN_AUTO_RENEWAL_DEMOTION));
            openUpAccountConfig = new DemotionConfig(jsonObject.optJSONObject(KEY_OPEN_UP_ACCOUNT_DEMOTION));
            // Set only after both sections are built, so query caches only a fully parsed config.
            initFlag = true;
        } catch (Exception e) {
            // initFlag stays false here, so the next query call tries again.
            ExceptionUtil.handleException(e, "EP01F2");
        }
        return this;
    }


    public static class Config {
        private boolean downgradeSwitch;

        private List<String> sdkVersionList;
        private List<String> systemVersionList;

        /**
         * When an array is absent its list stays null, and isInBlockList treats that as no match.
         */
        public Config(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            // optBoolean gives false when the key is missing or not a boolean.
            downgradeSwitch = jsonObject.optBoolean("switch");

            JSONArray sdkVersionJsonArray1 = jsonObject.optJSONArray("sdkVersion");
            if (sdkVersionJsonArray1 != null) {
                sdkVersionList = new ArrayList<>();
                for (int i = 0; i < sdkVersionJsonArray1.length(); i++) {
                    // Elements are stored in their string form, so a numeric level such as 30
                    // becomes "30" and can match the SDK_INT text.
                    sdkVersionList.add(sdkVersionJsonArray1.optString(i));
                }
            }
            JSONArray sdkVersionJsonArray2 = jsonObject.optJSONArray("systemVersion");
            if (sdkVersionJsonArray2 != null) {
                systemVersionList = new ArrayList<>();
                for (int i = 0; i < sdkVersionJsonArray2.length(); i++) {
                    systemVersionList.add(sdkVersionJsonArray2.optString(i));
                }
            }
        }

    }

    public static class DemotionConfig {
        public boolean downgradeSwitch;
        public Config gotoH5Config;
        public Config showTipsConfig;
        public String tips;

        public DemotionConfig(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            downgradeSwitch = jsonObject.optBoolean("downgradeSwitch");

            gotoH5Config = new Config(jsonObject.optJSONObject("gotoH5"));

            showTipsConfig = new Config(jsonObject.optJSONObject("showTips"));

            tips = jsonObject.optString("tips");
        }
    }
}
