/*
 * Holds the server's degrade configuration, with one Gson-mapped field per config key, and decides
 * how a page reacts to a single rule. Most keys map to RuleResult or a subclass with extra
 * settings; a few map to standalone config types. processRuleResult reads a rule's lists and type:
 * backup opens the backup URL in H5 and finishes the current activity, protect shows a toast, and
 * hide tells the caller to stop. processEbankPayDegrade applies the ebank pay rule from the shared
 * BaseData.sCfgData. Callers stop their own flow whenever true comes back.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.api.IDemotePage;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.monitor.config.PingConfigOpt;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoteCfgData {

    /**
     * Values compared against RuleResult.type. Gray is only checked by isGray; processRuleResult
     * treats it like any other unlisted type and returns false for it.
     */
    public static final String RESULT_TYPE_GRAY = "gray";
    public static final String RESULT_TYPE_PROTECT = "protect";
    public static final String RESULT_TYPE_HIDE = "hide";
    public static final String RESULT_TYPE_BACKUP = "backup";

    /**
     * Each field's JSON key is the config key sent by the server. A key missing from the JSON
     * leaves its field null, so readers must null-check.
     */
    @SerializedName("SDK_HOST_CHECKER")
    public RuleResult hostChecker;

    @SerializedName("SDK_ABROAD_PAY_DEGRADE")
    public RuleResult abroadPayDegrade;

    @SerializedName("SDK_EBANK_PAY_DEGRADE")
    public RuleResult ebankPayDegrade;

    @SerializedName("SDK_WITHDRAW_DEGRADE")
    public RuleResult withdrawDegrade;

    @SerializedName("SDK_REPAYMENT_DEGRADE")
    public RuleResult repaymentDegrade;

    @SerializedName("SDK_ADD_CARD_DEGRADE")
    public RuleResult addCardDegrade;

    @SerializedName("SDK_SIGN_PAY_DEGRADE")
    public RuleResult signPayDegrade;

    @SerializedName("SDK_ADD_CARD_UPGRADE_DEGRADE")
    public RuleResult addCardUpgradeDegrade;

    @SerializedName("SDK_FACE_DEGRADE")
    public RuleResult faceDegrade;

    @SerializedName("SDK_BIND_ACCOUNT_DEGRADE")
    public RuleResult bindAccountDegrade;

    @SerializedName("SDK_CHARGE_DEGRADE")
    public RuleResult chargeDegrade;

    @SerializedName("SDK_SET_PWD_DEGRADE")
    public RuleResult setPwdDegrade;

    @SerializedName("SDK_FORGET_PWD_DEGRADE")
    public RuleResult forgetPwdDegrade;

    @SerializedName("SDK_MODIFY_PWD_DEGRADE")
    public RuleResult modifyPwdDegrade;

    @SerializedName("SDK_AUTO_RENEWAL_DEGRADE")
    public RuleResult autoRenewalDegrade;

    @SerializedName("SDK_H5C_WX_RECOG_FACAE")
    public RuleResult h5cH5CWxRecogFaceConfig;

    @SerializedName("SDK_SCREEN_ORIENTATION_DEGRADE")
    public RuleResult screenOrientationDegrade;

    @SerializedName("SDK_H5C_DISABLE_CACHE_CONFIG")
    public RuleResult disableH5cWebViewCacheConfig;

    @SerializedName("SDK_PAY_RETAIN_DEGRADE")
    public RuleResult payRetainDegrade;

    @SerializedName("SDK_PAY_FULLSCREEN_DEGRADE")
    public RuleResult payFullScreenDegrade;

    @SerializedName("SDK_SENTRY_TRACK_EVENTS_CONFIG")
    public RuleResult sentryTrackEventsConfig;

    /**
     * H5cTrackFilterConfig adds no fields, so only the common rule fields arrive under this key.
     */
    @SerializedName("SDK_H5C_TRACK_FILTER_CONFIG")
    public H5cTrackFilterConfig h5cTrackFilterConfig;

    @SerializedName("SDK_SHAOBING_TRACK_EVENTS_CONFIG")
    public RuleResult shaobingTrackEventsConfig;

    @SerializedName("SDK_COMMON_CONFIG")
    public CommonConfigResult commonConfig;

    /**
     * delayTimes in this type defaults to 2000 ms.
     */
    @SerializedName("SDK_ACTIVITY_EMPTY_CONFIG")
    public ActivityEmptyConfigResult activityEmptyConfig;

    /**
     * The sample rate sits in SimpleRateRuleResult.sampleRate, a boxed Double that stays null when
     * absent.
     */
    @SerializedName("SDK_PV_SAMPLE_RATE")
    public SimpleRateRuleResult pvSampleRate;

    @SerializedName("SDK_PAY_SMS_AUTO_CONFIG")
    public PaySmsAutoConfig paySmsAutoConfig;

    @SerializedName("SDK_WEBVIEW_CONFIG")
    public WebViewConfigsResult webViewConfigsResult;

    @SerializedName("SDK_STABILITY_MONITOR")
    public StabilityMonitorRuleResult stabilityMonitor;

    @SerializedName("SDK_H5C_PERFORMANCE_CONFIG")
    public H5CPerformanceConfigResult h5cPerformanceConfig;

    @SerializedName("SDK_H5C_OFFLINE_PKG_CONFIG")
    public H5cOfflinePkgConfigResult h5cOfflinePkgConfig;

    @SerializedName("SDK_H5C_NSTOOL")
    public H5CNsToolConfig h5CNsToolConfig;

    @SerializedName("SDK_H5C_HYBRID_CALL_CONFIG")
    public HybridRateLimeConfig hybridRateLimeConfig;

    @SerializedName("SDK_LAUNCH_EVENT_CONFIG")
    public LaunchEventConfig launchEventConfig;

    @SerializedName("SDK_NETWORK_MONITOR_CONFIG")
    public NetworkMonitorConfigResult networkMonitorConfig;

    private static String getTargetUrl(RuleResult result){
        String target = result.backupUrl;
        if (!TextUtils.isEmpty(result.orderId)){
            try {
                target = Uri.parse(result.backupUrl).buildUpon().appendQueryParameter("orderId", result.orderId).build().toString();
            } catch (Exception e) {
                // 不影响流程
            }
        }
        return target;
    }

    /**
     * These checks are null-safe: a null rule is never gray, protect or backup.
     */
    public static boolean isGray(RuleResult result) {
        return result != null && RESULT_TYPE_GRAY.equals(result.type);
    }

    public static boolean isProtect(RuleResult result) {
        return result != null && RESULT_TYPE_PROTECT.equals(result.type);
    }

    public static boolean isBackup(RuleResult result) {
        return result != null && RESULT_TYPE_BACKUP.equals(result.type);
    }

    /**
     * Returns true when the caller must stop its own flow. The checks run in a fixed order: the
     * account-type list first (rule skipped, false), then the page list (blocked, true), then the
     * type. A null rule returns false.
     */
    public static boolean processRuleResult(FragmentActivity activity, RuleResult results) {
        if (results == null) {
            return false;
        }
        if (activity == null) {
            // With no activity passed, it falls back to the current framework activity, which must
            // be a FragmentActivity for this cast to succeed.
            activity = (FragmentActivity) FrameworkActivityManager.getInstance().currentActivity();
        }
        // If the current user's account type is listed, the rule is ignored for that user and
        // false is returned before any page or type check.
        if (results.blackList != null && BaseData.getBus().userCredentials != null && results.blackList.contains(BaseData.getBus().userCredentials.accountType)) {
            return false;
        }
        // Matches by simple class name, e.g. "PayActivity". A listed page gets true at once, with
        // no toast or jump, whatever the rule's type.
        if (results.blackPageList != null && results.blackPageList.contains(activity.getClass().getSimpleName())) {
            return true;
        }
        // A backup rule without a backupUrl is ignored and returns false, so the normal flow
        // continues.
        if (RESULT_TYPE_BACKUP.equals(results.type)) {
            if (!TextUtils.isEmpty(results.backupUrl)) {
                // 跳转URL
                String targetUrl = getTargetUrl(results);
                // Pages implementing IDemotePage handle the jump themselves; any other page gets a
                // new WebViewActivity.
                if (activity instanceof IDemotePage) {
                    ((IDemotePage)activity).gotoH5(targetUrl);
                } else {
                    WebViewActivity.launch(activity, targetUrl);
                }
                // Records a level-1 NEPDemoteLaunch event that carries the URL actually opened,
                // orderId included.
                SWBuilder builder = new SWBuilder();
                builder.action("NEPDemoteLaunch").extra("url", targetUrl);
                builder.setLevel(1);
                PacManHelper.eat(builder.build());
                // Finishes the current page after the launch, so that only the H5 backup page
                // remains for this step.
                activity.finish();
                // 不再继续执行之后的流程
                return true;
            } else {
                // 没有下发 backupUrl 忽略
                return false;
            }
        }
        if (RESULT_TYPE_PROTECT.equals(results.type)) {
            // Protect only warns: it shows the tips toast and returns false, so the flow
            // continues.
            ToastUtil.show(activity, results.tips);
            return false;
        }
        if (RESULT_TYPE_HIDE.equals(results.type)) {
            // 不再继续执行之后的流程
            return true;
        }
        // 其他选项忽略
        return false;
    }

    /**
     * Returns false when no config has been loaded yet; otherwise the result is that of
     * processRuleResult, whose activity fallback also applies here.
     */
    public static boolean processEbankPayDegrade(FragmentActivity activity) {
        return BaseData.sCfgData != null && processRuleResult(activity, BaseData.sCfgData.ebankPayDegrade);
    }

    /**
     * One degrade rule. type is matched against the RESULT_TYPE constants, and any other value is
     * ignored. blackList holds account types that the rule skips. blackPageList holds activity
     * simple names to block.
     */
    public static class RuleResult {
        // gray, protect, hide or backup
        public String type;
        // protect 模式提示的消息
        public String tips;
        // backup 阻塞原流程，启动后台 WebView 的地址
        public String backupUrl;
        // 白名单
        public ArrayList<String> blackList;
        // 需要降级的页面名称
        public ArrayList<String> blackPageList;
        // 需要带到 h5 的订单信息
        public String orderId;
    }

    public static class SimpleRateRuleResult extends RuleResult {
        public Double sampleRate;
    }

    /**
     * The true defaults apply when a key is missing, because Gson runs the no-arg constructor
     * before filling fields.
     */
    public static class PaySmsAutoConfig extends RuleResult {
        public boolean imeAuto = true;
        public boolean sixLenAuto = true;
        public boolean hideSubmitBtn = true;
    }

    /**
     * checkLoadingDelayConfig maps a loading URL to its delay value. dismissLoadingDelayMillis
     * defaults to 60000, which is 60 seconds.
     */
    public static class CommonConfigResult extends RuleResult {
        // 网络诊断h5地址
        public String networkDiagnosticUrl;
        //链接格式：【loadingUrl】：【防劫持追踪地址监控延时，超过会执行停止loading】
        public Map<String, Long> checkLoadingDelayConfig = new HashMap<>();
        // 加载超过多长时间，强制dismiss
        public long dismissLoadingDelayMillis = 60000;
        //Loading速度，默认为0x
        public float loadingSpinSpeed = 0;
    }

    public static class ActivityEmptyConfigResult extends RuleResult {
        /**
         * 设置不在白名单里面的页面打开后多少毫秒走触发判空逻辑
         */
        public int delayTimes = 2000;
    }

    /**
     * Standalone, not a RuleResult, so it cannot be passed to processRuleResult.
     * whiteScreenDelayTime defaults to 6000 ms; mixedContentMode defaults to 0 when absent.
     */
    public static class WebViewConfigsResult {
        public String whiteScreenJs;
        public long whiteScreenDelayTime = 6000;
        public int mixedContentMode;
    }

    /**
     * Also standalone. The flags default to false and blockThreshold defaults to 0 when their keys
     * are missing.
     */
    public static class StabilityMonitorRuleResult {
        public boolean enableBlock;
        public boolean enableJavaCrash;
        public long blockThreshold;
    }

    public static class H5cTrackFilterConfig extends RuleResult {

    }

    /**
     * Carries two JavaScript source strings as sent by the server.
     */
    public static class H5CPerformanceConfigResult extends RuleResult {
        public String performanceJsCode;
        public String performanceResultJsCode;
    }

    public static class H5cOfflinePkgConfigResult extends RuleResult {
        public boolean enableWebViewPrepare = false;
        public boolean enableWebResourcePreload = false;
        public boolean enableDnsPrefetch = false;
        public boolean enableOfflinePkg = false;
        /**
         * 3600000 ms is one hour.
         */
        public long htmlTimeout = 3600000; //单位毫秒
    }

    /**
     * Both timeouts are in seconds, with defaults of 3 and 5. resultParseRegex stays null unless
     * the server sends it.
     */
    public static class H5CNsToolConfig extends RuleResult {
        public String nsToolUrl;
        public int connectTimeoutSeconds = 3;
        public int readTimeoutSeconds = 5;
        public String resultParseRegex;
    }

    /**
     * Standalone, not a RuleResult. Every switch defaults to off, so a missing key disables that
     * collection.
     */
    public static class NetworkMonitorConfigResult {

        //是否支持netWorkMonitor分析
        public boolean enable = false;
        //是否采集NetworkInfo信息
        public boolean enableNetworkInfo = false;
        //是否开启NSTools网络分析
        public boolean enableNsTools = false;
        //是否采集NetworkCapabilities信息
        public boolean enableNetworkCapabilities = false;

        //NetworkCapabilities 采集特性-timeout
        public long collectionTimeoutMs = 5000;
        //NetworkCapabilities 采集特性-资源是否被SUSPENDED
        public boolean collectNetworkSuspended = false;
        public boolean collectNetworkValidated = false;
        public boolean collectNetworkInternetCapability = false;
        public boolean collectNetworkMetered = false;

        public boolean enableDns = false;
        public List<String> domainList = new ArrayList<>();
        /**
         * The lists and pingConfigOpt start non-null, so readers can iterate them without a null
         * check unless the JSON sets them to null.
         */
        public PingConfigOpt pingConfigOpt = new PingConfigOpt();
        public List<String> disableMsgList = new ArrayList<>();
    }

}
