/*
 * Measures how long one SDK launch takes to show its first configured page and reports the result
 * as a Sentry performance transaction. A run begins with onSdkAPIStart and the "register" biz
 * start, which wipes earlier state. The first later biz type with a page config becomes the
 * tracked biz, onPageCreate fixes the tracked page and its watched API URLs, and the draw, API and
 * page-created callbacks fill in timestamps. Completion goes through finish, reached from
 * onPageCreated or from onH5PerformanceLoaded; it reports only for two known controller chains,
 * after sampling, and then clears the per-run state. All state lives in one lazily created
 * singleton.
 */
package com.netease.epay.sdk.base.speed;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.lib.sentry.EpaySentry;
import com.netease.epay.lib.sentry.SentrySpan;
import com.netease.epay.lib.sentry.SentryTags;
import com.netease.epay.lib.sentry.SentryTransaction;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.npm.NpmInfo;
import com.netease.epay.sdk.base.qconfig.SentrySampleRateConfig;
import com.netease.epay.sdk.base.qconfig.SpeedManagerConfig;
import com.netease.epay.sdk.base.qconfig.SpeedManagerConfig.PageSpeedConfig;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SentryUploadUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.ExpandWatch;

import epay.core.SecurityChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeedManager {
    private static SpeedManager INSTANCE;
    private SpeedManagerConfig speedManagerConfig;
    /**
     * Maps each tracked API URL to its status, for the tracked page only. An empty map means
     * nothing is awaited, so the page counts as loaded on its first draw.
     */
    private final Map<String, PageApiInfo> pageApiStatusMap = new HashMap<>();
    /**
     * Holds the start time for each biz type from onBizStart; a repeated type overwrites its
     * earlier time. Reporting needs both the "register" entry and the current biz entry.
     */
    private final Map<String, Long> bizStartTimeMap = new HashMap<>();
    protected static final String TAG = "epaySdkSpeed";
    private String pageObjectKey;
    private String currentBizType;
    /**
     * Epoch-millisecond timestamps where 0 means not yet recorded. finalDrawEndTime also uses -1
     * to mean the first draw already counted as final, which stops later draws from setting it.
     */
    private long pageCreateTime, initialDrawEndTime, finalDrawEndTime, allApiLoadStartTime, allApiLoadEndTime, sdkApiStartTime;
    /**
     * Web page metrics taken from onH5PerformanceLoaded; all except cls are time values that are
     * later shifted onto the SDK timeline.
     */
    private double cls, fcp, fp, lcp, fid;
    private long webViewCreateTime, webViewReadyTime;
    private String h5Url;
    private boolean isH5PerformanceLoaded = false;
    private String hostPkg;
    private String offlinePkgName; //离线包名称
    private int offlineSourceHitTimes = 0;
    private boolean offlineSourceEntryHit = false;
    private static final String REGISTER = "register";
    private long deviceRegisterCost;
    /**
     * Network entries matched by tryFocusH5c; the list is emptied only when a "register" biz
     * starts, never by clean.
     */
    List<NpmInfo> h5cFocusNpmInfos = new ArrayList<>();

    private SpeedManager() {
    }

    public static SpeedManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SpeedManager();
        }
        return INSTANCE;
    }

    /**
     * Must run before tracking can start, because without a loaded config hasPageSpeedConfig
     * returns null and no biz type is ever picked.
     */
    public void initSpeedManagerConfig(String hostPkg) {
        this.hostPkg = hostPkg;
        this.speedManagerConfig = SpeedManagerConfig.query();
    }

    public void onSdkAPIStart() {
        this.sdkApiStartTime = System.currentTimeMillis();
    }

    /**
     * The "register" call resets the run, so its own time is the only map entry afterwards. A biz
     * type is adopted only when register has started, none is current yet and the config lists it,
     * so only the first configured biz after register is tracked. For "h5c", deviceRegisterCost is
     * the time since onSdkAPIStart: started at 5,000 and h5c at 5,800 gives 800.
     */
    public void onBizStart(String bizType) {
        if (REGISTER.equals(bizType)) {
            clean();
            h5cFocusNpmInfos.clear();
        }
        if (TextUtils.equals("h5c", bizType)) {
            deviceRegisterCost = System.currentTimeMillis() - sdkApiStartTime;
        }
        if (bizStartTimeMap.containsKey(REGISTER) && currentBizType == null) {
            if (hasPageSpeedConfig(bizType) != null) {
                currentBizType = bizType;
            }
        }
        bizStartTimeMap.put(bizType, System.currentTimeMillis());
    }

    public boolean isPageCreated(String pageObjectKey) {
        if (this.pageObjectKey == null) {
            return false;
        }
        return this.pageObjectKey.equals(pageObjectKey);
    }

    /**
     * Ignored until a biz type is tracked. A second call replaces the tracked page and its API
     * table but leaves the draw and API timestamps as they were.
     */
    public void onPageCreate(String pageObjectKey) {
        if (TextUtils.isEmpty(currentBizType)) {
            return;
        }
        this.pageObjectKey = pageObjectKey;
        this.pageCreateTime = System.currentTimeMillis();
        resetPageApiRequestStatus(pageObjectKey);
    }

    /**
     * Watched APIs are loaded only when the identifier equals the configured page name; any other
     * page keeps an empty table, so its first draw is final. Required APIs start with opt false
     * and must finish before the final draw, while optional ones are tracked but never waited on.
     */
    private void resetPageApiRequestStatus(String pageIdentifier) {
        if (pageApiStatusMap != null) {
            pageApiStatusMap.clear();
        }
        if (TextUtils.isEmpty(pageIdentifier)) {
            return;
        }
        PageSpeedConfig pageSpeedConfig = hasPageSpeedConfig(currentBizType);
        if (pageSpeedConfig == null) {
            return;
        }
        if (pageIdentifier.equals(pageSpeedConfig.page)) {
            //关注的api
            for (String focusApi : pageSpeedConfig.apiList) {
                pageApiStatusMap.put(focusApi, new PageApiInfo(focusApi, false));
            }
            //非关注的api
            for (String opt : pageSpeedConfig.optApiList) {
                pageApiStatusMap.put(opt, new PageApiInfo(opt, true));
            }
        }
    }

    /**
     * The first draw after onPageCreate sets the initial draw time. If nothing needs waiting it
     * also counts as final and finalDrawEndTime becomes -1. Otherwise each later draw checks
     * again, and the first draw seen after all required APIs finished becomes the final draw.
     */
    public void onPageDrawEnd(String pageObjectKey) {
        if (intercept()) {
            return;
        }

        if (!isPageCreated(pageObjectKey)) {
            return;
        }

        if (initialDrawEndTime <= 0) {
            initialDrawEndTime = System.currentTimeMillis();
            if (!hasApiConfig() || allApiLoaded()) {
                finalDrawEndTime = -1;
                return;
            }
        } else if (finalDrawEndTime == 0) {
            // The time is taken before the API check, but it is stored only once all required APIs
            // are done.
            long now = System.currentTimeMillis();
            //如果需要等待异步网络请求也加载完毕后再认为页面已加载
            if (hasApiConfig()) {
                if (!allApiLoaded()) {
                    return;
                }
            }
            finalDrawEndTime = now;
        }
    }

    /**
     * Overwrites finalDrawEndTime with the current time, including a -1 or an earlier final draw,
     * so the report's end point is this call. It then finishes now or waits for H5 metrics.
     */
    public void onPageCreated(String pageObjectKey) {
        if (intercept()) {
            return;
        }
        if (!isPageCreated(pageObjectKey)) {
            return;
        }
        this.finalDrawEndTime = System.currentTimeMillis();
        waitOfFinish();
    }

    /**
     * An API counts as pending while it is required and its cost time is negative; optional APIs
     * never block.
     */
    private boolean allApiLoaded() {
        if (!hasApiConfig()) {
            return true;
        }
        for (Map.Entry<String, PageApiInfo> entry : pageApiStatusMap.entrySet()) {
            PageApiInfo pageApiInfo = entry.getValue();
            if (pageApiInfo != null && !pageApiInfo.isOpt() && pageApiInfo.getCostTime() < 0) {
                return false;
            }
        }
        return true;
    }

    private boolean hasApiConfig() {
        return !pageApiStatusMap.isEmpty();
    }

    /**
     * Returns true only for a watched URL that is not already loading. The first accepted start
     * opens the API window, and later starts leave that start time unchanged.
     */
    public boolean onApiLoadStart(String webUrl) {
        if (intercept()) {
            return false;
        }
        if (!hasApiConfig()) {
            return false;
        }
        if (!hasUrl(webUrl)) {
            return false;
        }
        if (pageApiStatusMap.get(webUrl) == null) {
            return false;
        }
        if (pageApiStatusMap.get(webUrl).isLoading()) {
            return false;
        }
        if (allApiLoadStartTime <= 0) {
            this.allApiLoadStartTime = System.currentTimeMillis();
        }
        pageApiStatusMap.get(webUrl).markRequestStart();
        return true;
    }

    /**
     * Rejects a URL whose cost is already positive, so a repeated end is ignored. Each accepted
     * end moves allApiLoadEndTime forward, leaving it at the last watched API to finish, optional
     * ones included.
     */
    public boolean onApiLoadEnd(String webUrl) {
        if (intercept()) {
            return false;
        }
        if (!hasApiConfig()) {
            return false;
        }
        if (!hasUrl(webUrl)) {
            return false;
        }
        if (pageApiStatusMap.get(webUrl) == null) {
            return false;
        }
        if (pageApiStatusMap.get(webUrl).getCostTime() > 0) {
            return false;
        }

        pageApiStatusMap.get(webUrl).markRequestFinish();
        this.allApiLoadEndTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Returns null when the config is missing, disabled for the host package, or does not list the
     * biz type; callers treat null as not tracked.
     */
    private PageSpeedConfig hasPageSpeedConfig(String biz) {
        if (speedManagerConfig == null || !speedManagerConfig.isEnable(hostPkg)) {
            return null;
        }

        if (!speedManagerConfig.containsBizType(biz)) {
            return null;
        }
        return speedManagerConfig.getPageSpeedConfig(biz);
    }

    //拦截：以下情况都拦截，让后续流程不再执行
    private boolean intercept() {
        // Both a tracked biz and a tracked page are required. clean clears both, so callbacks
        // after a finish are ignored until the next run.
        if (TextUtils.isEmpty(currentBizType) || TextUtils.isEmpty(pageObjectKey)) {
            return true;
        }

        return false;
    }

    /**
     * For example, a page created at 1,000 with its first draw at 1,300 gives 300; the result is
     * -1 when either time is missing.
     */
    private long getInitialDrawTime() {
        if (pageCreateTime > 0 && initialDrawEndTime > 0) {
            return initialDrawEndTime - pageCreateTime;
        }
        return -1;
    }

    /**
     * Spans the time from the first accepted API start to the last accepted API end.
     */
    private long getApiLoadTime() {
        if (hasApiConfig() && allApiLoadEndTime > 0 && allApiLoadStartTime > 0) {
            return allApiLoadEndTime - allApiLoadStartTime;
        }
        return -1;
    }

    /**
     * Time between the last API end and the final draw; it stays -1 while finalDrawEndTime holds
     * its -1 marker.
     */
    private long getFinalDrawTime() {
        if (finalDrawEndTime > 0 && allApiLoadEndTime > 0) {
            return finalDrawEndTime - allApiLoadEndTime;
        }
        return -1;
    }

    /**
     * Measured from SDK start to the final draw when one exists; otherwise the sum rebuilds the
     * first-draw time. For example, SDK start 500, page 1,000 and first draw 1,300 give 300 +
     * 1,000 - 500 = 800.
     */
    private long getTotalTime() {
        if (sdkApiStartTime <= 0 || pageCreateTime <= 0) {
            return -1;
        }
        if (finalDrawEndTime > 0) {
            return finalDrawEndTime - sdkApiStartTime;
        }
        return getInitialDrawTime() + pageCreateTime - sdkApiStartTime;
    }

    /**
     * Uses the same end points as getTotalTime but measures from the current biz's start time,
     * which must be present in bizStartTimeMap.
     */
    private long getBizTotalTime() {
        if (finalDrawEndTime > 0) {
            return finalDrawEndTime - bizStartTimeMap.get(currentBizType);
        }
        if (initialDrawEndTime > 0) {
            return initialDrawEndTime - bizStartTimeMap.get(currentBizType);
        }
        return -1;
    }


    /**
     * Reports only for the two exact chains below, but clears state in every case, so reporting
     * must read everything synchronously before clean runs.
     */
    private void finish() {
        String controllerChain = ControllerRouter.getControllerSteps();
        LogUtil.d(TAG, "finish: " + controllerChain);
        if (isFirstH5cRoute(controllerChain) || isFirstNativeRoute(controllerChain)) {
            reportIfNeed();
        }
        clean();
    }

    private boolean isFirstH5cRoute(String controllerChain) {
        return "DeviceRegisterController,H5CController".equals(controllerChain);
    }

    private boolean isFirstNativeRoute(String controllerChain) {
        return "DeviceRegisterController,AddOrVerifyCardController".equals(controllerChain);
    }

    /**
     * Skips runs without a positive total, then samples. Math.random() falls in [0, 1), so a rate
     * of 0.2 lets about one run in five through.
     */
    private void reportIfNeed() {
        if (getTotalTime() <= 0) {
            return;
        }
        SentrySampleRateConfig sentrySampleRateConfig = SentrySampleRateConfig.query();
        double sampleRate = sentrySampleRateConfig.getLaunchPerfSampleRate();
        if (Math.random() > sampleRate) {
            return;
        }
        reportToSentryPerformance();
    }

    /**
     * Each duration is a difference of recorded times: SDK start to register, register to biz
     * start, and biz start to page creation. The map lookups need both the register and current
     * biz entries. s2 is whole seconds by integer division, so 2,750 ms gives "2".
     */
    private String aquireInfos(ExpandWatch.ExpandBuilder expandBuilder) {
        long sdkApi = bizStartTimeMap.get(REGISTER) - sdkApiStartTime;
        long register = bizStartTimeMap.get(currentBizType) - bizStartTimeMap.get(REGISTER);
        long total = getBizTotalTime();
        long biz = pageCreateTime - bizStartTimeMap.get(currentBizType);
        long initialDraw = getInitialDrawTime();
        long allApiLoad = getApiLoadTime();
        long finalDraw = getFinalDrawTime();
        long total1 = getTotalTime();

        StringBuffer sb = new StringBuffer();
        sb.append("\nbizType:").append(currentBizType);
        sb.append("\nSDK API:").append(sdkApi);

        sb.append("\nregister:").append(register);
        sb.append("\n").append(currentBizType).append(" bizTotal:").append(total);
        sb.append("\n").append(currentBizType).append(":").append(biz);

        sb.append("\n------------------");
        PageSpeedConfig pageSpeedConfig = hasPageSpeedConfig(currentBizType);
        if (pageSpeedConfig != null) {
            sb.append("\npageName:").append(pageSpeedConfig.page);
        }

        sb.append("\nsdkUrl:").append(SdkConfig.getUrl());
        sb.append("\ninitialDraw:").append(initialDraw);
        sb.append("\nallApiLoad:").append(allApiLoad);
        for (Map.Entry<String, PageApiInfo> entry : pageApiStatusMap.entrySet()) {
            PageApiInfo value = entry.getValue();
            if (value != null) {
                sb.append("\n    " + value.getApi() + ":" + value.getCostTime());
            }
        }
        sb.append("\nfinalDraw:").append(finalDraw);
        sb.append("\ntotal:").append(total1);
        if (expandBuilder != null) {
            expandBuilder.expand("s0", currentBizType);
            expandBuilder.expand("s1", SdkConfig.getUrl());
            expandBuilder.expand("s2", String.valueOf(total1 / 1000));
            expandBuilder.expand("t0", sdkApi);
            expandBuilder.expand("t1", register);
            expandBuilder.expand("t2", total);
            expandBuilder.expand("t3", biz);
            expandBuilder.expand("t4", initialDraw);
            expandBuilder.expand("t5", allApiLoad);
            expandBuilder.expand("t6", finalDraw);
            expandBuilder.expand("t7", total1);
        }
        return sb.toString();
    }

    /**
     * Resets the per-run timings and tracking keys. sdkApiStartTime, h5Url, the offline package
     * data, deviceRegisterCost and h5cFocusNpmInfos survive, and the H5 fields are overwritten by
     * the next onH5PerformanceLoaded.
     */
    private void clean() {
        bizStartTimeMap.clear();
        pageApiStatusMap.clear();
        this.currentBizType = null;
        this.pageObjectKey = null;
        this.pageCreateTime = 0;
        this.initialDrawEndTime = 0;
        this.finalDrawEndTime = 0;
        this.allApiLoadStartTime = 0;
        this.allApiLoadEndTime = 0;
        this.cls = 0;
        this.fcp = 0;
        this.fp = 0;
        this.lcp = 0;
        this.fid = 0;
        this.webViewCreateTime = 0;
        this.webViewReadyTime = 0;
        isH5PerformanceLoaded = false;
    }

    private boolean hasUrl(String webUrl) {
        return pageApiStatusMap.containsKey(webUrl);
    }

    /**
     * A null payload is ignored. Otherwise missing keys default to 0, empty or false, and finish
     * runs at once whatever the route, so this call completes a run that onPageCreated left
     * waiting.
     */
    public void onH5PerformanceLoaded(String url, JSONObject performance) {
        if (performance == null) {
            return;
        }
        isH5PerformanceLoaded = true;
        this.h5Url = url;
        lcp = performance.optDouble("LCP", 0);
        fcp = performance.optDouble("FCP", 0);
        fp = performance.optDouble("FP", 0);
        cls = performance.optDouble("CLS", 0);
        fid = performance.optDouble("FID", 0);
        offlinePkgName = performance.optString("offlinePkgName", "");
        offlineSourceHitTimes = performance.optInt("offlineSourceHitTimes", 0);
        offlineSourceEntryHit = performance.optBoolean("offlineSourceEntryHit", false);
        finish();
    }

    /**
     * Covers page creation to final draw under the biz type name, with a nested WebView span only
     * when both WebView times were marked.
     */
    private void addBizSpan(SentryTransaction sentryTransaction) {
        SentrySpan childSpan = sentryTransaction.startChild("ui.render", currentBizType, null);
        childSpan.setStartTimestamp(pageCreateTime);
        childSpan.setTimestamp(finalDrawEndTime);
        if (webViewCreateTime > 0 && webViewReadyTime > 0) {
            SentrySpan webViewSpan = childSpan.startChild(sentryTransaction, "ui.render", "webview_create", null);
            webViewSpan.setStartTimestamp(webViewCreateTime);
            webViewSpan.setTimestamp(webViewReadyTime);
        }
        addPerformanceMeasures(sentryTransaction);
    }

    private void addPerformanceMeasures(SentryTransaction sentryTransaction) {
        //sdk端到H5渲染的耗时
        long costFrontAndBack = webViewReadyTime - sdkApiStartTime;
        // Web metrics are relative to the page, so the WebView-ready offset moves them onto the
        // SDK timeline: SDK start 10,000, WebView ready 10,400 and LCP 1,200 give 1,600. CLS is a
        // score, not a time, so it is not shifted, and zero values are not sent.
        if (lcp > 0) {
            sentryTransaction.addMeasurement("lcp", lcp + costFrontAndBack);
        }
        if (fcp > 0) {
            sentryTransaction.addMeasurement("fcp", fcp + costFrontAndBack);
        }
        if (fp > 0) {
            sentryTransaction.addMeasurement("fp", fp + costFrontAndBack);
        }
        if (cls > 0) {
            sentryTransaction.addMeasurement("cls", cls);
        }
        if (fid > 0) {
            sentryTransaction.addMeasurement("fid", fid + costFrontAndBack);
        }
    }

    /**
     * Tags are added only when an offline package name was reported; ofp.hit is Y for any hit
     * count above 0.
     */
    private void addOfflinePkgTags(SentryTags sentryTags) {
        if (sentryTags == null || TextUtils.isEmpty(offlinePkgName))  {
            return;
        }
        sentryTags.put("ofp.name", offlinePkgName);
        sentryTags.put("ofp.hit", offlineSourceHitTimes > 0 ? "Y" : "N");
        sentryTags.put("ofp.hitTimes", String.valueOf(offlineSourceHitTimes));
        sentryTags.put("ofp.hitEntry", offlineSourceEntryHit ? "Y" : "N");
    }

    /**
     * The transaction is built and finished synchronously because finish clears the fields right
     * afterwards; only the upload runs on the background dispatcher.
     */
    private void reportToSentryPerformance() {
        String bizTag = "sdk_performance_" + currentBizType;
        LogUtil.d(TAG, "report performance: " + bizTag);
        SentryUploadUtil.addUserIfNeed();
        SentryTransaction sentryTransaction = EpaySentry.startTransaction(bizTag, "ui.action");
        if (sentryTransaction == null) {
            return;
        }
        setupTransaction(sentryTransaction);
        sentryTransaction.finish("ok");
        BackgroundDispatcher.getInstance().execute(() -> EpaySentry.captureTransaction(sentryTransaction));
    }

    /**
     * Returns an empty object when nothing was focused; otherwise it lists the entries that have a
     * URL, plus deviceRegisterCost. On an error, the exception is logged and the partly built
     * object is returned.
     */
    public JSONObject getH5cPerformanceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (h5cFocusNpmInfos.isEmpty()) {
                return jsonObject;
            }
            JSONArray jsonArray = new JSONArray();
            for (NpmInfo npmInfo : h5cFocusNpmInfos) {
                if (npmInfo == null || TextUtils.isEmpty(npmInfo.url)) {
                    continue;
                }
                jsonArray.put(npmInfo.toJSONObject());
            }
            jsonObject.put("npmInfos", jsonArray);
            jsonObject.put("deviceRegisterCost", deviceRegisterCost);
        } catch (Exception e) {
            LogUtil.e(TAG, "getH5cPerformanceInfo error: ", e);
        }
        return jsonObject;
    }

    /**
     * The transaction runs from SDK start to finalDrawEndTime. URL parts and offline tags are
     * added only when an H5 URL was reported.
     */
    private void setupTransaction(SentryTransaction sentryTransaction) {
        sentryTransaction.setStartTimestamp(sdkApiStartTime);
        if (!TextUtils.isEmpty(h5Url)) {
            Uri uri = Uri.parse(h5Url);
            SentryTags sentryTags = sentryTransaction.getTags();
            sentryTags.put("host", uri.getHost());
            sentryTags.put("path", uri.getPath());
            sentryTags.put("query", uri.getQuery());
            sentryTags.put("fragment", uri.getFragment());
            addOfflinePkgTags(sentryTags);
        }
        Long bizStart = bizStartTimeMap.get(currentBizType);
        // Without a start time for the biz type, the measurements, spans and end timestamp are all
        // skipped.
        if (bizStart == null) {
            return;
        }

        sentryTransaction.addMeasurement("app_start_warm", bizStart - sdkApiStartTime);
        // Only positive offsets are sent, so a -1 finalDrawEndTime or a missing draw time yields
        // no display measurement.
        if (initialDrawEndTime - sdkApiStartTime > 0) {
            sentryTransaction.addMeasurement("time_to_initial_display", initialDrawEndTime - sdkApiStartTime);
        }
        if (finalDrawEndTime - sdkApiStartTime > 0) {
            sentryTransaction.addMeasurement("time_to_full_display", finalDrawEndTime - sdkApiStartTime);
        }

        addRegisterSpan(sentryTransaction);
        addBizSpan(sentryTransaction);
        sentryTransaction.setTimestamp(finalDrawEndTime);
    }

    /**
     * Records the gap from register start to biz start as a device_register client span, skipped
     * if either time is missing.
     */
    private void addRegisterSpan(SentryTransaction sentryTransaction) {
        Long registerStart = bizStartTimeMap.get(REGISTER);
        Long bizStart = bizStartTimeMap.get(currentBizType);
        if (registerStart == null || bizStart == null) {
            return;
        }
        SentrySpan sentrySpan = sentryTransaction.startChild("http.client", "device_register", null);
        sentrySpan.setStartTimestamp(registerStart);
        sentrySpan.setTimestamp(bizStart);
    }

    /**
     * Must be called during the run, because clean resets both times. They feed the WebView span
     * and the offset applied to web metrics.
     */
    public void markWebViewCreate(long startTime, long endTime) {
        this.webViewCreateTime = startTime;
        this.webViewReadyTime = endTime;
    }

    /**
     * On routes ending in H5CController that are still waiting for web metrics, the run stays open
     * and onH5PerformanceLoaded finishes it; otherwise it finishes now.
     */
    private void waitOfFinish() {
        if (shouldWaitH5Performance()) {
            return;
        }
        finish();
    }

    private boolean shouldWaitH5Performance() {
        //检测是否在H5流量里，而且还没到达性能信息
        return ControllerRouter.getControllerSteps().endsWith("H5CController") && !isH5PerformanceLoaded;
    }

    /**
     * Keeps the entry when its URL contains any configured focus API string. The loop stops at the
     * first match, so an entry is added at most once per call, though repeated calls can add it
     * again.
     */
    public void tryFocusH5c(NpmInfo npmInfo) {
        if (npmInfo == null || TextUtils.isEmpty(npmInfo.url)) {
            return;
        }
        SecurityChecker securityChecker = SecurityChecker.getInstance();
        if (securityChecker == null) {
            return;
        }
        List<String> h5cFocusApis = securityChecker.h5cFocusApiList;
        if (h5cFocusApis == null || h5cFocusApis.isEmpty()) {
            return;
        }
        for (String h5cFocusApi : h5cFocusApis) {
            if (npmInfo.url.contains(h5cFocusApi)) {
                LogUtil.d("SpeedManager", "tryFocusH5c: h5cFocusApi = " + h5cFocusApi);
                h5cFocusNpmInfos.add(npmInfo);
                break;
            }
        }
    }
}
