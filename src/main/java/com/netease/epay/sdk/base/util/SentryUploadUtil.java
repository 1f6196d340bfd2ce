/*
 * Reports SDK events to Sentry through EpaySentry. `init` builds the shared static `sentryOptions`
 * and the default tags, then starts EpaySentry. `HzSentryInterceptor`, reached through
 * `interceptor()`, enriches each Watch's main pairs with business, trace and order data. It then
 * decides by event level and remote config whether to forward the Watch. Forwarded Watches pass a
 * gray switch and a sample rate, and on a background thread become a `SentryEvent` whose tags and
 * extras come from the Watch maps. Reporting counts as initialised only once both `sentryOptions`
 * and `BaseData.sCfgData` exist; until then forwarded Watches wait in `InitDelayedTaskQueue`.
 * `send2Sentry` sends JSON errors directly, and `trackPageEnter` turns sampled page visits into
 * Watches.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.brick.shareid.DevIdWrap;
import com.netease.epay.lib.sentry.EpaySentry;
import com.netease.epay.lib.sentry.IDeviceInfoPopulate;
import com.netease.epay.lib.sentry.SentryEvent;
import com.netease.epay.lib.sentry.SentryLevel;
import com.netease.epay.lib.sentry.SentryOptions;
import com.netease.epay.lib.sentry.SentryTags;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.SentrySampleRateConfig;
import com.netease.epay.sdk.base.ui.INamedPage;
import com.netease.epay.sdk.base.ui.LoadingFragment;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.ExpandWatch;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class SentryUploadUtil {
    public static final String INTERCEPTOR_COMMON = "common";
    private static final String SENTRY_DSN = "https://SENTRY_PUBLIC_KEY@sentry.example/4";
    /**
     * Key under which `inject` stores the interceptor type in a Watch's intercept params.
     */
    private static final String INTERCEPTOR_KEY = "hz_sentry_interceptor_type";

    /**
     * Null until `init` runs; paired with `BaseData.sCfgData` to decide whether reporting is
     * initialised.
     */
    static SentryOptions sentryOptions;

    /**
     * Calls the static `PayData.getNowPayChooser` reflectively and stores its result as
     * `epayPayMethod` only when it is a String; a missing method or any failure leaves the map
     * unchanged without logging.
     */
    private static void addPayMethodData(Map<String, String> targetMap) {
        try {
            BalanceInfo balanceInfo = PayData.balanceInfo;
            Method method = PayData.class.getMethod("getNowPayChooser");
            Object result = method.invoke(null);
            if (result instanceof String) {
                targetMap.put("epayPayMethod", (String) result);
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * Same reflective pattern as `addPayMethodData`, but for `getPaySubBizType` into `subBizType`;
     * failures are logged as warnings instead of silently dropped.
     */
    private static void addPaySubBizType(Map<String, String> targetMap) {
        try {
            BalanceInfo balanceInfo = PayData.balanceInfo;
            Method method = PayData.class.getMethod("getPaySubBizType");
            Object result = method.invoke(null);
            if (result instanceof String) {
                targetMap.put("subBizType", (String) result);
            }
        } catch (Exception e) {
            LogUtil.w("SentryUploadUtil", "addPaySubBizType error: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Fills `subBizType` by precedence: the reflected pay value (epay business only), then
     * `BaseData.subBizType`, then the renewal special case, then the business description. Each
     * later step runs only while the key is still absent, so an earlier source always wins.
     * Example: a non-epay business with an empty `BaseData.subBizType` and api scene
     * "renewal.pureOpen" gets "openAutoRenewalNoPay".
     */
    private static void addSubBizType(Map<String, String> partsMap) {
        // 支付应用
        if ("epay".equals(CoreData.biz.getBizDesc())) {
            addPayMethodData(partsMap);
            addPaySubBizType(partsMap);
        }

        // Controller 应用
        BaseController currentCtrl = ControllerRouter.getTopCtrl();
        // `subController` is the simple class name of the top controller and is added whenever a
        // controller is alive, independent of the business type.
        if (currentCtrl != null) {
            partsMap.put("subController", currentCtrl.getClass().getSimpleName());
        }

        if (!partsMap.containsKey("subBizType") && !TextUtils.isEmpty(BaseData.subBizType)) {
            partsMap.put("subBizType", BaseData.subBizType);
        }

        // Controller 应用裸开自动续费特殊处理
        if (!partsMap.containsKey("subBizType")) {
            if ("renewal.pureOpen".equals(CoreData.biz.getApiScene())) {
                partsMap.put("subBizType", "openAutoRenewalNoPay");
            } else {
                partsMap.put("subBizType", CoreData.biz.getBizDesc());
            }
        }
    }

    /**
     * Adds the alive bus's `coreAccountId` as the user `id` and writes the map back into the
     * options. Nothing happens before `init` or when no bus is alive. It also does nothing when
     * the user map is empty; `init` puts `ip_address` in it.
     */
    public static void addUserIfNeed() {
        if (sentryOptions != null) {
            HashMap<String, String> userData = sentryOptions.getUserInfo();
            CustomerDataBus aliveCustomerBus = ControllerRouter.getTheBus();
            if (!userData.isEmpty() && aliveCustomerBus != null) {
                if (!TextUtils.isEmpty(aliveCustomerBus.coreAccountId)) {
                    userData.put("id", aliveCustomerBus.coreAccountId);
                }
                sentryOptions.setUserInfo(userData);
            }
        }
    }

    private static SentryTags fillAppInfo(SentryTags tags) {
        String postfix = "-" + BaseData.appNameFromSelf + "-" + "7.13.6.1";

        if (tags.containsKey("action")) {
            tags.put("hostAction", tags.get("action") + postfix);
        }

        if (tags.containsKey("errorCode")) {
            tags.put("hostErrorCode", tags.get("errorCode") + postfix);
        }

        if (tags.containsKey("name")) {
            tags.put("hostName", tags.get("name") + postfix);
        }

        String unknown = "unknown";
        if (!tags.containsKey("exception_name")) {
            tags.put("exception_name", unknown);
        }
        if (!tags.containsKey("epayBizType")) {
            tags.put("epayBizType", unknown);
        }
        if (!tags.containsKey("errorDes")) {
            tags.put("errorDes", unknown);
        }
        return tags;
    }

    /**
     * Must run before events can be captured directly. Until it sets `sentryOptions` (and config
     * arrives), intercepted Watches are queued rather than sent.
     */
    public static void init(Context context) {
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("ip_address", "{{auto}}");
        sentryOptions = new SentryOptions()
                .setDeviceInfoPopulate(IDeviceInfoPopulate.AndroidDevicePopulate.INSTANCE)
                .setDsn(SENTRY_DSN)
                .setUserInfo(userInfo)
                .setDebug(SdkConfig.isTestUrl());

        // logger
        EpaySentry.ILogger sentryLogger = new EpaySentry.ILogger() {
            @Override
            public void d(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                LogUtil.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogUtil.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                LogUtil.e(tag, msg);
            }
        };

        SentryTags defaultTags = new SentryTags();
        // `crossId` is only tagged when a customer bus is alive at init time; a later bus does not
        // add it to the defaults.
        if (ControllerRouter.getTheBus() != null) {
            defaultTags.put("crossId", BaseData.getCrosId());
        }
        defaultTags.put("deviceId", (DevIdWrap.getUuidMd5V2(context)));
        defaultTags.put("hostAppName", BaseData.appNameFromSelf);
        defaultTags.put("hostAppId", BaseData.appId);
        defaultTags.put("hostAppVersion", BaseData.appVersionFromSelf);
        // add app channel
        if (TextUtils.isEmpty(BaseData.appChannel)) {
            defaultTags.put("channel", "default");
        } else {
            defaultTags.put("channel", BaseData.appChannel);
        }
        defaultTags.put("sdkVersion", "7.13.6.1");
        defaultTags.put("commitVersion", "6963c562ff364ae7c754b29fe46c98b0ab0698db");
        String traceId = BaseData.traceId;
        // Trace id is read once here; `intercept` re-reads `BaseData.traceId` per event, so a
        // later trace id still reaches intercepted Watches.
        if (traceId != null) {
            defaultTags.put("epayTraceId", traceId);
        }
        defaultTags.put("epaySdkUrl", SdkConfig.getUrl());

        EpaySentry.init(sentryOptions, sentryLogger, defaultTags);
    }

    /**
     * Builds the intercept params a caller attaches to a Watch. The level is read back by
     * `getEventLevel` and `getLevel`, using 0 debug, 1 info, 2 warning, 3 error and 4 fatal.
     */
    public static HashMap<String, Object> inject(String interceptorType, int level) {
        HashMap<String, Object> interceptParam = new HashMap<>();
        interceptParam.put(INTERCEPTOR_KEY, interceptorType);
        interceptParam.put("hz_sentry_interceptor_level", level);
        return interceptParam;
    }

    /**
     * Returns the single shared interceptor instance rather than a new one per call.
     */
    public static Watch.Interceptor interceptor() {
        return HzSentryInterceptor.INTERCEPTOR;
    }

    /**
     * @return 是否上报到 Epay Sentry
     */
    private static boolean isEpaySentryEnabled() {
        // 未初始化时默认放行
        if (sentryOptions == null || BaseData.sCfgData == null) {
            // Before initialisation events pass this gate; once `sentryOptions` and config both
            // exist, only a `sentryTrackEventsConfig` of type "gray" lets them through.
            return true;
        }

        // 已初始化之后，需要命中新配置才通过
        if (isEpaySentryInited()) {
            DemoteCfgData.RuleResult trackEvents = BaseData.sCfgData.sentryTrackEventsConfig;
            return trackEvents != null && "gray".equals(trackEvents.type);
        }

        return false;
    }

    private static boolean isEpaySentryInited() {
        return sentryOptions != null && BaseData.sCfgData != null;
    }

    /** 判断是否禁用 sentry 打点 */
    private static boolean isHzSentryDisabled() {
        // Reporting counts as disabled only when the `shaobingTrackEventsConfig` rule has type
        // "protect"; missing config means enabled.
        DemoteCfgData cfgData = BaseData.sCfgData;
        if (cfgData != null) {
            DemoteCfgData.RuleResult rule = cfgData.shaobingTrackEventsConfig;
            return rule != null && "protect".equals(rule.type);
        }
        return false;
    }

    // 页面打点采样
    private static boolean isPageEnterSampled() {
        // A cached decision wins, so the page-view sample is drawn once and reused while
        // `BaseData.pvSampled` stays set.
        Boolean sampled = BaseData.pvSampled;
        if (sampled != null) {
            return sampled;
        }

        // 降级配置判断
        if (BaseData.sCfgData == null) {
            return false;
        }

        // 页面采样配置判断
        DemoteCfgData.SimpleRateRuleResult ruleResult = BaseData.sCfgData.pvSampleRate;
        if (ruleResult == null || !DemoteCfgData.isGray(ruleResult) || BaseData.sCfgData.pvSampleRate.sampleRate == null) {
            return false;
        }

        double sampleRate = BaseData.sCfgData.pvSampleRate.sampleRate;
        double rand = Math.random();
        // Example: with `sampleRate` 0.2, a draw of 0.15 samples page views and 0.35 does not; a
        // rate of 1.0 always samples and 0 almost never does.
        sampled = rand <= sampleRate;
        BaseData.pvSampled = sampled;

        return sampled;
    }

    /**
     * Runs `syncSend2Sentry` on the background dispatcher so the caller never blocks on upload.
     */
    public static void send2Sentry(String title, JSONObject data) {
        BackgroundDispatcher.getInstance().execute(() -> SentryUploadUtil.syncSend2Sentry(title, data));
    }

    /**
     * Direct path that bypasses the interceptor gates and sampling: the JSON becomes tags,
     * completed by `fillAppInfo`. The title becomes the message and the level is always WARNING.
     */
    public static void syncSend2Sentry(String title, JSONObject error) {
        SentryLevel level = SentryLevel.WARNING;
        SentryEvent event = new SentryEvent().setLevel(level)
                .setTags(fillAppInfo(SentryTags.from(error)));
        SentryEvent.Message msg = new SentryEvent.Message().setMessage(title);
        event.setMessage(msg);

        EpaySentry.captureEvent(event);
    }

    /**
     * Records a page visit as a level-1 `pageEnter` Watch whose URL is the page name. The name
     * comes from `INamedPage.getPageName` when implemented, otherwise the class's simple name.
     */
    public static void trackPageEnter(Object obj) {
        if (obj != null) {
            String name = obj.getClass().getSimpleName();
            if (obj instanceof INamedPage) {
                name = ((INamedPage) obj).getPageName();
            }

            // Empty names, registration pages and loading fragments are never recorded. The
            // sampling draw happens only after these filters, so they do not consume or cache a
            // sample.
            if (TextUtils.isEmpty(name) || name.contains("RegisterActivity")) {
                return;
            }

            if (obj instanceof LoadingFragment) {
                return;
            }

            //  判断是否命中采样
            if (!isPageEnterSampled()) {
                return;
            }

            SWBuilder builder = new SWBuilder();
            builder.setLevel(1);
            Watch event = builder
                    .action("pageEnter")
                    .actionURL(name)
                    .build();

            PacManHelper.eat(event);
        }
    }

    /**
     * Watch interceptor that enriches and forwards events to Sentry. It keeps no per-instance
     * state, so the shared `INTERCEPTOR` serves all Watches.
     */
    public static class HzSentryInterceptor implements Watch.Interceptor {
        public final static HzSentryInterceptor INTERCEPTOR = new HzSentryInterceptor();

        /**
         * Maps a main-pair field to the remote config key listing values that block forwarding;
         * see `isInterceptByConfig`.
         */
        private static final Map<String, String> FIELD_CONFIG_MAPPING = new HashMap<String, String>() {{
            put("errorCode", "EP_SDK_Sentry_Info_ErrorCodes");
            put("name",  "EP_SDK_Sentry_Info_Names");
        }};

        /**
         * Priority order for picking the event title: the first of these keys present in the tags
         * becomes the message.
         */
        private static final String[] TITLE_MESSAGE_CANDIDATE = new String[]{"errorCode", "name", "errorDes", "action", "message", "actionUrl"};

        @Override
        public boolean intercept(Watch watch) {
            // The main pairs are modified in place, so every enrichment below is also visible to
            // whatever handles the Watch after this interceptor.
            Map<String, String> partsMap = watch.getMainPairs();

            if (partsMap != null && CoreData.biz != null) {
                partsMap.put("epayBizType", CoreData.biz.getBizDesc());

                //子场景
                addSubBizType(partsMap);
            }

            if (partsMap != null && !TextUtils.isEmpty(BaseData.traceId)) {
                partsMap.put("epayTraceId", BaseData.traceId);
            }

            // orderId 和 appId
            CustomerDataBus aliveCustomerBus = ControllerRouter.getTheBus();
            if (partsMap != null && aliveCustomerBus != null) {
                // Both ids are put even when null, since the bus fields are copied unchecked.
                partsMap.put("orderPlatformId", aliveCustomerBus.orderPlatformId);
                partsMap.put("appPlatformId", aliveCustomerBus.appPlatformId);
            }
            // epayEvent Data Append
            try {
                if (partsMap != null && BaseData.eventTrackingMap != null && BaseData.eventTrackingMap.size() > 0) {
                    for (Map.Entry<String, Object> entry : BaseData.eventTrackingMap.entrySet()) {
                        // Tracking entries are prefixed with "epayDA." and stringified, so a null
                        // value becomes the text "null".
                        partsMap.put("epayDA." + entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            } catch (Exception e) {
                LogUtil.e("sentry append eventTrackingMap error:" + e.getMessage());
            }
            // cbgDeductionType 兜底默认值
            try {
                if (partsMap != null) {
                    // Always present on enriched events, with "NONE" when unset.
                    partsMap.put("cbgDeductionType", TextUtils.isEmpty(BaseData.cbgDeductionType) ? "NONE" : BaseData.cbgDeductionType);
                }
            } catch (Throwable e) {
                LogUtil.e("sentry append eventTrackingMap error:" + e.getMessage());
            }

            // 默认等级为 3，即 error
            int eventLevel = getEventLevel(watch.getInterceptParams());
            // Only warning and above go to Sentry; lower levels, or config-blocked ones, just get
            // an `eventLevel` label. The method returns false either way.
            if (eventLevel > 1 && !isInterceptByConfig(partsMap)) {
                // 未初始化时先放入延迟队列
                if (!isEpaySentryInited()) {
                    // Before initialisation the Watch is queued and the Sentry gates are evaluated
                    // later, when the queued task runs.
                    InitDelayedTaskQueue.get().addTask(() -> delegateToSentry(watch));
                } else {
                    delegateToSentry(watch);
                }
                return false;
            } else {
                if (partsMap != null) {
                    partsMap.put("eventLevel", getEventLevelDesc(eventLevel));
                }
                return false;
            }
        }

        private void delegateToSentry(Watch watch) {
            // 命中 Epay 新的灰度采样策略，则...
            if (!isEpaySentryEnabled()) {
                return;
            }

            SentrySampleRateConfig sampleRateConfig = SentrySampleRateConfig.query();

            // 按配置采样
            if (Math.random() > sampleRateConfig.getEventSampleRate()) {
                return;
            }

            BackgroundDispatcher.getInstance().execute(() -> {
                HashMap<String, Object> interceptParams = watch.getInterceptParams();
                // User info is refreshed per event so the current bus's account id is attached.
                addUserIfNeed();
                SentryEvent event = new SentryEvent();
                event.setLevel(getLevel(interceptParams));

                watchToSentryEvent(watch, event);
                EpaySentry.captureEvent(event);
            });
        }

        /**
         * A level stored as anything other than an Integer fails the cast, is caught, and falls
         * back to 3.
         */
        private static int getEventLevel(HashMap<String, Object> interceptParams) {
            try {
                if (interceptParams != null) {
                    Object levelObj = interceptParams.get("hz_sentry_interceptor_level");
                    if (levelObj != null) {
                        return (int) levelObj;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 3;
        }

        /**
         * Returns true when `errorCode` or `name` has a non-empty value found in its remote config
         * entry. Empty maps, missing config and any error all mean not blocked.
         */
        private static boolean isInterceptByConfig(Map<String, String> partsMap) {
            if (partsMap != null && !partsMap.isEmpty()) {
                try {
                    for (Entry<String, String> entry : FIELD_CONFIG_MAPPING.entrySet()) {
                        String fieldName = entry.getKey();
                        String configKey = entry.getValue();
                        if (isFieldMatched(partsMap, fieldName, configKey)) {
                            return true;
                        }
                    }

                } catch (Throwable e) {
                    LogUtil.w("SentryUploadUtil", "isInterceptByConfig error: " + e.getMessage());
                }

                return false;
            } else {
                return false;
            }
        }

        private static boolean isFieldMatched(Map<String, String> partsMap, String fieldName, String configKey) {
            if (!partsMap.containsKey(fieldName)) {
                return false;
            } else {
                String fieldValue = (String) partsMap.get(fieldName);
                if (TextUtils.isEmpty(fieldValue)) {
                    return false;
                } else {
                    String fieldConfig = ConfigQuery.getInstance().query(configKey);
                    // An empty config value never blocks anything.
                    return TextUtils.isEmpty(fieldConfig) ? false : isValueInConfig(fieldValue, fieldConfig);
                }
            }
        }

        /**
         * A plain substring test on the config text: value "E1" matches config "E10,E2".
         */
        private static boolean isValueInConfig(String configVal, String refConfig) {
            return refConfig.contains(configVal);
        }


        /**
         * Maps levels 0–4 to Sentry levels; any other number keeps ERROR, as does a missing level,
         * via `getEventLevel`'s default of 3.
         */
        private static SentryLevel getLevel(HashMap<String, Object> interceptParams) {
            SentryLevel level = SentryLevel.ERROR;
            if (interceptParams != null) {
                try {
                    int eventLevel = getEventLevel(interceptParams);
                    if (eventLevel == 1) {
                        level = SentryLevel.INFO;
                    } else if (eventLevel == 2) {
                        level = SentryLevel.WARNING;
                    } else if (eventLevel == 3) {
                        level = SentryLevel.ERROR;
                    } else if (eventLevel == 4) {
                        level = SentryLevel.FATAL;
                    } else if (eventLevel == 0) {
                        level = SentryLevel.DEBUG;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return level;
        }

        /**
         * Text label matching `getLevel`'s mapping, used on Watches not forwarded; unknown levels
         * give an empty string.
         */
        private static String getEventLevelDesc(int level) {
            switch (level) {
                case 0:
                    return "debug";
                case 1:
                    return "info";
                case 2:
                    return "warning";
                case 3:
                    return "error";
                case 4:
                    return "fatal";
                default:
                    return "";
            }
        }

        private static String getTitleMessage(SentryTags tags) {
            String[] candidates = TITLE_MESSAGE_CANDIDATE;
            int count = candidates.length;

            for (int index = 0; index < count; ++index) {
                String key = candidates[index];
                if (tags.containsKey(key)) {
                    return tags.get(key);
                }
            }

            return "<sdk-unknown>";
        }

        /**
         * Builds the Sentry event from main pairs, then extra pairs, then expand data, then the
         * throwable. The title is picked before `fillAppInfo` adds its defaults. Because of this
         * order, a default `errorDes` of "unknown" never becomes the title; with none of the
         * candidate keys present the title is "<sdk-unknown>".
         */
        private static void watchToSentryEvent(Watch watch, SentryEvent event) {
            HashMap<String, Object> extra = new HashMap<>();
            SentryTags tags = new SentryTags();
            event.setRelease("7.13.6.1").setDist("12664");
            event.setExtra(extra);
            fillMainPairData(watch, extra, tags);
            fillExtraData(watch, extra, tags);
            fillFromExpandData(watch, extra, tags);
            fillExceptionInfo(watch, event);

            String titleMessage = getTitleMessage(tags);
            // 补充宿主应用信息及默认字段
            SentryTags appTags = fillAppInfo(tags);
            event.setTags(appTags).setMessage(new SentryEvent.Message().setMessage(titleMessage));
        }

        /**
         * Sentry tag keys are limited here to 32 characters; longer or empty keys are sent as
         * extras instead.
         */
        private static boolean validateKeyForTag(String key) {
            if (TextUtils.isEmpty(key)) {
                return false;
            } else {
                return key.length() <= 32;
            }
        }

        /**
         * Tag values must be non-empty, single-line and at most 200 characters; anything else,
         * including null, goes to extras.
         */
        private static boolean validateValueForTag(String value) {
            if (TextUtils.isEmpty(value)) {
                return false;
            } else if (value.contains("\n")) {
                return false;
            } else {
                return value.length() <= 200;
            }
        }

        private static void fillMainPairData(Watch watch, HashMap<String, Object> extra, SentryTags tags) {
            Map<String, String> pairs = watch.getMainPairs();
            if (pairs != null) {
                Iterator<?> iterator = pairs.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<String, String> entry = (Entry) iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (validateKeyForTag(key) && validateValueForTag(value)) {
                        tags.put(key, value);
                    } else {
                        extra.put(key, value);
                    }
                }
            }

        }

        /**
         * Keys get an "extra." prefix before validation, which uses 6 of the 32 allowed
         * characters. For example, a 27-character key becomes 33 characters and is moved to
         * extras.
         */
        private static void fillExtraData(Watch watch, HashMap<String, Object> extra, SentryTags tags) {
            Watch.Extra watchExtra = watch.getExtraInfo();
            if (watchExtra != null) {
                Map<String, String> extraMap = watchExtra.extraPairs;
                if (extraMap != null) {
                    Iterator<?> iterator = extraMap.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Entry<String, String> entry = (Entry) iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        key = "extra." + key;
                        if (validateKeyForTag(key) && validateValueForTag(value)) {
                            tags.put(key, value);
                        } else {
                            extra.put(key, value);
                        }
                    }
                }
            }

        }

        /**
         * Only `ExpandWatch` carries expand data. Values are turned into strings via `toString`,
         * and keys get no prefix.
         */
        private static void fillFromExpandData(Watch watch, HashMap<String, Object> extra, SentryTags tags) {
            if (watch instanceof ExpandWatch) {
                ExpandWatch expandWatch = (ExpandWatch) watch;
                Map<String, Object> expandMap = expandWatch.getExpandMap();
                if (expandMap != null) {
                    Iterator<?> iterator = expandMap.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Entry<String, Object> entry = (Entry) iterator.next();
                        String key = (String) entry.getKey();
                        String value = (String) (entry.getValue() == null ? null : entry.getValue().toString());
                        if (validateKeyForTag(key) && validateValueForTag(value)) {
                            tags.put(key, value);
                        } else {
                            extra.put(key, value);
                        }
                    }
                }
            }
        }

        /**
         * The throwable is read from the intercept params under "hz_sentry_interceptor_exception".
         * An Exception is attached directly; any other Throwable, such as an Error, is wrapped in
         * a new Exception that carries the original stack trace.
         */
        private static void fillExceptionInfo(Watch watch, SentryEvent event) {
            HashMap<String, Object> interceptParams = watch.getInterceptParams();
            if (interceptParams != null && !interceptParams.isEmpty()) {
                Throwable throwable = (Throwable) interceptParams.get("hz_sentry_interceptor_exception");
                if (throwable != null) {
                    if (throwable instanceof Exception) {
                        Exception exception = (Exception) throwable;
                        event.setException(exception);
                    } else {
                        try {
                            Exception exception = new Exception(throwable);
                            exception.setStackTrace(throwable.getStackTrace());
                            event.setException(exception);
                        } catch (Exception e) {
                            LogUtil.e("SentryUploadUtil", e);
                        }
                    }
                }

            }
        }
    }
}
