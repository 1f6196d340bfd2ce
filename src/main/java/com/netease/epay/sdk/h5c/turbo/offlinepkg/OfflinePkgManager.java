/*
 * Coordinates offline packages for web views. init registers the database and asks the server
 * which local packages need updating. The update callback hands the server's list to
 * OfflinePkgUpdateUtil on a background thread, and loaded packages come back through the
 * OfflinePkgLoadListener methods. Each package that passes WebResourceManager.init is stored by
 * name, and interceptRequest then answers matching requests from those managers. In prefetch mode
 * packages are only logged, not served, and onCompleteDownload ends the prefetch pay flow. destroy
 * clears the managers, the updater and the recorded data.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.network.EpayNetRequest;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离线包管理器
 * <p>
 * 主要功能：
 * - 初始化和管理离线包的更新流程
 * - 管理离线包的校验和验证
 * - 提供资源拦截和替换功能
 */
public class OfflinePkgManager implements OfflinePkgLoadListener {
    public static final String TAG = "OfflinePkgManager";
    private static final String SP_KEY_DISMISS_LOADING_DELAY = "dismiss_loading_delay_millis";

    /**
     * Application context, set in init; it stays null when init returns early, and
     * PkgUpdateCallback then creates no updater.
     */
    Context context;

    /**
     * Created by PkgUpdateCallback after a successful check, read from a background task there,
     * and set to null by destroy.
     */
    OfflinePkgUpdateUtil pkgUpdateUtil;

    /**
     * Keyed by package name; interceptRequest asks each package for the request URL, and the first
     * package holding a file at its path serves it.
     */
    private final Map<String, WebResourceManager> resourceManagerMap = new ConcurrentHashMap<>(16);

    private boolean enableOfflinePkgPrefetch;

    /**
     * 判断Android版本是否低于8.0
     *
     * @return 是否低于8.0
     */
    private boolean isAndroidVersionBelow8() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * 判断离线包是否可用
     *
     * @return 是否可用
     */
    private static boolean isOfflinePkgEnable() {
        // Checked on every request, so a change in the demote config takes effect without
        // rebuilding the managers.
        DemoteCfgData cfgData = BaseData.sCfgData;
        return cfgData != null
                && DemoteCfgData.isGray(cfgData.h5cOfflinePkgConfig);
    }

    /**
     * 保存 dismissLoadingDelayMillis 延时时间到 SP
     *
     * @param dismissLoadingDelayMillis 延时时间
     */
    final void saveDismissLoadingDelayMillis(long dismissLoadingDelayMillis) {
        // Values of zero or less, and calls made before init set the context, are ignored, so a
        // stored delay is never overwritten with zero.
        if (dismissLoadingDelayMillis > 0 && context != null) {
            SharedPreferencesUtil.writeLong(context, SP_KEY_DISMISS_LOADING_DELAY, dismissLoadingDelayMillis);
            LogUtil.d(TAG, "保存 dismissLoadingDelayMillis 到 SP: " + dismissLoadingDelayMillis);
        }
    }

    /**
     * 检查离线包更新
     *
     * @param activity 活动
     */
    public void checkUpdate(Activity activity) {
        OfflinePkgRecord.recordCheckUpdateStartTime(SystemClock.elapsedRealtime());
        List<OfflinePkgInfo> packageList = OfflinePkgInfo.queryAll();
        Map<String, OfflinePkgInfo> localPkgInfoMap = new HashMap<>(8);

        // queryAll as shown never returns null, so an empty table still sends a request with an
        // empty packageList.
        if (packageList == null) {
            return;
        }

        JSONObject req = new JsonBuilder().addNoSession().build();
        String appId = BaseData.appId;
        // Falls back to the host app's package name when no appId is set.
        if (appId == null) {
            appId = activity.getPackageName();
        }
        LogicUtil.jsonPut(req, "appId", appId);

        JSONArray packageArray = new JSONArray();
        for (int i = 0; i < packageList.size(); i++) {
            OfflinePkgInfo packageInfo = packageList.get(i);
            // The map goes to PkgUpdateCallback and from there to OfflinePkgUpdateUtil.update,
            // together with the server's package list.
            localPkgInfoMap.put(packageInfo.id, packageInfo);
            JSONObject pack = new JSONObject();
            LogicUtil.jsonPut(pack, "packageId", packageInfo.id);
            LogicUtil.jsonPut(pack, "version", packageInfo.version);
            packageArray.put(pack);
        }
        LogicUtil.jsonPut(req, "packageList", packageArray);

        EpayNetRequest request =
                new EpayNetRequest("offline_package_check_update.htm", false, req, null);
        // The reply is parsed by PkgUpdateResponseConvertor and then goes to PkgUpdateCallback's
        // onSuccess or onFailure.
        HttpClient.sendSilentRequest(activity, request, new PkgUpdateCallback(this, localPkgInfoMap));
    }

    /**
     * 清除所有资源
     */
    public void clearAllResources() {
        try {
            Collection<WebResourceManager> list = resourceManagerMap.values();
            for (WebResourceManager webResourceManager : list) {
                if (webResourceManager == null) {
                    continue;
                }
                webResourceManager.clear();
            }
            // The map is emptied after every manager is cleared, so later interceptRequest calls
            // find nothing to serve.
            resourceManagerMap.clear();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C54");
        }
    }

    /**
     * 销毁离线包manager
     */
    public void destroy() {
        // Resources are cleared before the updater is destroyed, and recorded data is cleared
        // last.
        clearAllResources();
        if (pkgUpdateUtil != null) {
            pkgUpdateUtil.destroy();
            pkgUpdateUtil = null;
        }
        // 清理信息
        OfflinePkgRecord.clear();
    }

    /**
     * 初始化离线包
     *
     * @param activity                活动
     * @param enableOfflinePkgPrefetch 是否启用离线包预取
     */
    public void init(Activity activity, boolean enableOfflinePkgPrefetch) {
        try {
            // Below API 26 the whole feature is skipped, which leaves the context null.
            if (isAndroidVersionBelow8()) { // 小于Android 8.0放弃
                return;
            }

            // init runs only when the recorded factor is zero or less; the lines below set it to 1
            // before the work and back to 0 only after checkUpdate returns, so a throw in between
            // leaves 1 recorded.
            boolean execute = OfflinePkgRecord.getOfflinePkgInitHedgeFactor(activity) <= 0;
            if (!execute) {
                return;
            }

            // Set before checkUpdate so that this run's callbacks see the mode.
            this.enableOfflinePkgPrefetch = enableOfflinePkgPrefetch;

            OfflinePkgRecord.recordOfflinePkgInitHedgeFactor(activity, 1);
            OfflinePkgRecord.recordInitTime(SystemClock.elapsedRealtime());
            this.context = activity.getApplicationContext();
            // The database must be registered before checkUpdate queries it.
            OfflinePkgDb.init(this.context);
            checkUpdate(activity);
            OfflinePkgRecord.recordOfflinePkgInitHedgeFactor(activity, 0);
        } catch (Throwable e) {
            ExceptionUtil.handleException(e, "EP5C57");
        }
    }

    /**
     * 拦截网络请求
     *
     * @param webView webView
     * @param url     url
     * @param method  method
     * @return 如果拦截成功会有内容，因为拦截层面会和全局挂钩，所以会有频繁的拦截调用
     */
    public WebResourceResponse interceptRequest(WebView webView, String url, String method) {
        // Runs for every web request, so the cheap argument checks come first.
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(method)) {
            return null;
        }

        try {
            if (!isOfflinePkgEnable()) {
                return null;
            }
            // ConcurrentHashMap iteration order is unspecified, so when two packages cover the
            // same URL either one may answer.
            for (WebResourceManager webResourceManager : resourceManagerMap.values()) {
                WebResourceResponse response = webResourceManager.getResourceResponse(webView, url, method);
                if (response != null) {
                    return response;
                }
            }
            return null;
        } catch (Exception error) {
            ExceptionUtil.handleException(error, "EP5C53");
            return null;
        }
    }

    @Override
    public void loadPackage(OfflinePkgInfo packageInfo) {
        if (packageInfo == null) {
            return;
        }
        initWebResources(packageInfo);
    }

    @Override
    public void loadPackages(List<OfflinePkgInfo> packageList) {
        if (packageList == null || packageList.isEmpty()) {
            return;
        }

        for (OfflinePkgInfo packageInfo : packageList) {
            initWebResources(packageInfo);
        }
    }

    @Override
    public void onCompleteDownload() {
        // The body always runs on the UI thread, whichever thread calls this, because it destroys
        // the shared web turbo.
        UIDispatcher.runOnUiThread(null, new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, CoreData.biz + " onCompleteDownload, thread: " + Thread.currentThread());
                // The flow is ended only in a prefetch run of the original business with a web
                // turbo present; otherwise completion is only logged.
                if (enableOfflinePkgPrefetch
                        && BaseData.h5cWebTurbo != null
                        && CoreData.biz == EpayBiz.ORIGINAL_BIZ
                ) {
                    BaseData.h5cWebTurbo.destroy();
                    LogicUtil.finishPay();
                }
            }
        });
    }

    /**
     * 初始化WebView资源
     *
     * @param packageInfo packageInfo
     */
    private void initWebResources(OfflinePkgInfo packageInfo) {
        if (packageInfo == null) {
            return;
        }

        // In prefetch mode the package is neither verified nor served; only its recorded data is
        // printed.
        if (enableOfflinePkgPrefetch) {
            OfflinePkgRecord.Record offlinePkgRecord = OfflinePkgRecord.getRecordByName(packageInfo.name);
            OfflinePkgRecord.printRecord(offlinePkgRecord);
            return;
        }

        try {
            OfflinePkgRecord.recordVerifyStartTime(packageInfo.name, SystemClock.elapsedRealtime());
            // A fresh manager per load, so reloading a package replaces the earlier manager stored
            // under the same name.
            WebResourceManager webResourceManager = new WebResourceManager(context);
            boolean success = webResourceManager.init(packageInfo);
            if (success) {
                // 验收成功
                resourceManagerMap.put(packageInfo.name, webResourceManager);
                OfflinePkgRecord.recordVerifyResult(packageInfo.name, true);
            } else {
                // 验收不过，删除本地记录
                OfflinePkgInfo.delete(packageInfo);
                OfflinePkgRecord.recordVerifyResult(packageInfo.name, false);
            }
            // The end time is recorded for both outcomes, but not when an exception is thrown.
            OfflinePkgRecord.recordVerifyEndTime(packageInfo.name, SystemClock.elapsedRealtime());
        } catch (Exception error) {
            ExceptionUtil.handleException(error, "EP5C42");
        }
    }

}
