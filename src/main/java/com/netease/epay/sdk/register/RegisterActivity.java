/*
 * Transparent activity that performs device registration on the UI path and runs a batch of SDK
 * start-up work. onCreate settles the screen orientation before super.onCreate, and
 * onCreateSdkActivity sets the layout and calls register. register starts a demote-config fetch
 * whose success callback sets up stability, delayed tasks, host checks and offline-package config.
 * It then initialises fingerprint, config, speed and memory modules, sends RegisterDeviceRequest,
 * syncs dynamic config and starts data collection. Registration results and back presses are
 * forwarded to the "register" controller's deal, which finishes this activity on success.
 */
package com.netease.epay.sdk.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.memory.MemoryMonitor;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.ISyncCallBack;
import com.netease.epay.sdk.base.qconfig.SdkDmConfigs;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.ui.IPageWithoutUI;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.InitDelayedTaskQueue;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.biz.GetDemoteCfgBiz;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.DataCollectInit;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.datac.config.DataCollectConfig;
import com.netease.epay.sdk.h5c.WebTurboConfig;
import com.netease.epay.sdk.host.HostChecker;
import com.netease.epay.sdk.messenger.R;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.stable.StableManager;

import debugmode.DebugMode;
import app.device3.DeviceFingerprint2;

public class RegisterActivity extends SdkActivity implements IPageWithoutUI {
    @Override
    protected boolean shouldLockScreenOrientation() {
        return true;
    }

    @Override
    protected boolean shouldUnlockScreenOrientation() {
        return true;
    }


    private static final Object lock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is decided ahead of super.onCreate, so BaseData.screenOrientation is already
        // updated before any base-class setup runs.
        checkScreenOrientation();
        super.onCreate(savedInstanceState);
    }

    private void checkScreenOrientation() {
        // Only landscape is adjusted. On API 26 it is always forced to portrait. For biz types
        // 802, 1 or 963 it is forced to portrait only when the screen is below the 450x310 dp
        // minimum. Any other type is always forced to portrait.
        if (isLandScape()) {
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                BaseData.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
                return;
            }

            if (CoreData.biz.type() == 802 || CoreData.biz.type() == 1 || CoreData.biz.type() == 963) {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);

                int miniScreenWidth = UiUtil.dp2px(this, 450);
                int miniScreenHeight = UiUtil.dp2px(this, 310);

                // Either dimension below its minimum is enough. For example, if dp2px gives 900
                // and 620 px, an 800x1000 px screen fails the width check and goes portrait, while
                // 1920x880 keeps landscape.
                if (displayMetrics.widthPixels < miniScreenWidth || displayMetrics.heightPixels < miniScreenHeight) {
                    BaseData.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
                }
            } else {
                BaseData.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }
    }

    private DataCollectInit getDataCollectInit() {
        // The data-collection switches, URL and batch settings come from the queried config, with
        // a fresh DataCollectConfig as fallback. The app key depends only on test vs production
        // URL.
        DataCollectConfig dataCollectConfig = ConfigQuery.getInstance().queryCfg("NEP_Dalrerex_Config", new DataCollectConfig());
        String appkey;
        if (SdkConfig.isTestUrl()) {
            appkey = "YOUR_TEST_APP_KEY";//测试环境用测试key
        } else {
            appkey = "YOUR_PROD_APP_KEY";//生产环境用生产key
        }
        DataCollectInit build = new DataCollectInit(dataCollectConfig.dalrerexEnable, dataCollectConfig.dalrerexUrl, appkey, dataCollectConfig.batchDalrerexEnable, dataCollectConfig.batchSize, SdkDataPointWrapper.class);
        // Log-enabled builds also switch DataCollectInit and DebugMode into debug output.
        if (SdkConfig.isLogEnable) {
            build.debug(true);
            DebugMode.enable();
            DebugMode.enableVerbose();
        }
        return build
                ;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);

        register();
    }

    private void initDeviceFingerprint() {
        // The fingerprint is told whether it runs against the test environment and whether the
        // host is a Lite target app.
        DeviceFingerprint2.init(new DeviceFingerprint2.Builder()
                .sdkVersion("android7.13.6")//SDK版本设置
                .testEnvironment(SdkConfig.isTestUrl())//设备指纹是否为测试环境
                .liteTargetApp(AppUtils.isLiteTargetApp(getApplicationContext())));//是否是 Lite 宿主环境
        LogUtil.i("Replace DeviceId start");
    }

    private void initOfflinePkg() {
        if (BaseData.h5cWebTurbo != null) {
            BaseData.h5cWebTurbo.initOfflinePkg(this);
        }
    }

    final boolean isDebuggable() {
        final ApplicationInfo appInfo = this.getApplicationInfo();
        // True only when the host app is built with FLAG_DEBUGGABLE. This gates the host check and
        // warning dialog in register.
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void register() {
        boolean isMustCookie = false;
        boolean isNeedLoading = true;
        Intent intent = getIntent();
        if (intent != null) {
            // The defaults match those used by DeviceRegisterController when the extras are
            // absent.
            isMustCookie = getIntent().getBooleanExtra("isMustCookie", false);
            isNeedLoading = getIntent().getBooleanExtra("isNeedLoading", true);
        }
        boolean finalIsMustCookie = isMustCookie;
        GetDemoteCfgBiz demoteCfgBiz = new GetDemoteCfgBiz();
        // Offline packages are initialised in two places. Inside this callback it is for a
        // WebTurbo built from the fetched config, and in initOfflinePkg below it is for one
        // already present in BaseData.
        demoteCfgBiz.execute(this, new GetDemoteCfgBiz.Callback() {
            @Override
            public void onSuccess(DemoteCfgData demoteDm) {
                // 初始化稳定性模块
                StableManager.getInstance().enter(RegisterActivity.this);

                //处理延时任务，将之前batch起来的任务执行
                InitDelayedTaskQueue.get().executeBatch();

                // The host check and offline-package setup below run only when processRuleResult
                // returns false for the hostChecker rule.
                if (!DemoteCfgData.processRuleResult(RegisterActivity.this, demoteDm.hostChecker)) {
                    if (isDebuggable()) {
                        HostChecker.init(RegisterActivity.this.getApplicationContext());
                        String result = HostChecker.checkHost();
                        if (!TextUtils.isEmpty(result)) {
                            ExceptionUtil.uploadSentry("EP1819", result);
                            LogUtil.i("HostCheckerSummary");
                            // The dialog is posted 1.5 s later on this thread's Handler. It is
                            // shown over whichever activity is in front at that moment.
                            new Handler().postDelayed(() ->
                                    showDebugWarningDialog(result)
                                    , 1500);
                        }
                    }
                    // A config is built from the fetched data only when none was supplied
                    // externally and the gray rule passes. h5cWebTurbo is cleared first, and its
                    // offline package is initialised only if newH5cWebTurbo leaves an instance in
                    // BaseData.
                    if (BaseData.h5cWebTurboConfig == null && DemoteCfgData.isGray(demoteDm.h5cOfflinePkgConfig)) {
                        // 外部未传入离线包配置，使用Appolo下发配置
                        BaseData.h5cWebTurboConfig = new WebTurboConfig.Builder()
                                .enableWebViewPrepare(demoteDm.h5cOfflinePkgConfig.enableWebViewPrepare)
                                .enableWebResourcePreload(demoteDm.h5cOfflinePkgConfig.enableWebResourcePreload)
                                .enableDnsPrefetch(demoteDm.h5cOfflinePkgConfig.enableDnsPrefetch)
                                .enableOfflinePkg(demoteDm.h5cOfflinePkgConfig.enableOfflinePkg).build();
                        BaseData.h5cWebTurbo = null;
                        LogUtil.d("OfflinePkgRecord", "外部未传入离线包配置，使用Appolo配置: " + BaseData.h5cWebTurboConfig);
                        ControllerRouter.newH5cWebTurbo(RegisterActivity.this, BaseData.h5cWebTurboConfig);
                        if (BaseData.h5cWebTurbo != null) {
                            BaseData.h5cWebTurbo.initOfflinePkg(RegisterActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
        //初始化离线包功能
        initOfflinePkg();

        // 初始化设备id
        this.initDeviceFingerprint();
        ConfigQuery.getInstance().preInit();
        SpeedManager.getInstance().initSpeedManagerConfig(this.getPackageName());

        MemoryMonitor.getInstance().getMemoryInfo(this);

        // The request is bound to the bus of the controller registered under this activity's
        // action ("register"). Its outcome comes back through response.
        RegisterDeviceRequest req = new RegisterDeviceRequest(RegisterActivity.this, ControllerRouter.getBusByCtrlKey(this.getControllerAction()), response, finalIsMustCookie).needLoading(isNeedLoading);
        req.execute();
        //获取动态配置
        ConfigQuery.getInstance().sync(this, new JsonBuilder().addNoSession().build(), new ISyncCallBack() {
            @Override
            public void success(SdkDmConfigs configObj) {
                MemoryMonitor.getInstance().sentToSentry();
            }
        });
        DATrackUtil.init(this, getDataCollectInit());
        DataCollect.uploadDiskDps();
    }


    final void showDebugWarningDialog(String message) {
        Activity activity = FrameworkActivityManager.getInstance().currentActivity();
        // Nothing is shown when no current activity exists or it is finishing or destroyed, since
        // a dialog needs a live window.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("警告")
                .setMessage(message)
                .setPositiveButton("知道了", (d, w) -> {
                    d.dismiss();
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation, matching the zero-transition launch in
        // DeviceRegisterController.start.
        overridePendingTransition(0, 0);
    }

    /**
     * Both branches look the controller up by "register". If it is no longer in the router, the
     * result is dropped and this activity stays open.
     */
    private RegisterDeviceRequest.RegisterResponseCallback response = new RegisterDeviceRequest.RegisterResponseCallback() {
        @Override
        public void registerFail(NewBaseResponse response) {
            DeviceRegisterController deviceRegisterController = (DeviceRegisterController) ControllerRouter.getController("register");
            if (deviceRegisterController != null) {
                deviceRegisterController.deal(new BaseEvent(response, RegisterActivity.this));
            }
        }

        @Override
        public void registerSucc() {
            DeviceRegisterController deviceRegisterController = (DeviceRegisterController) ControllerRouter.getController("register");
            if (deviceRegisterController != null) {
                // Success is sent with code "000000" and this activity. The controller's deal
                // reports it and finishes this activity.
                deviceRegisterController.deal(new BaseEvent("000000", null, RegisterActivity.this));
            }
        }
    };

    @Override
    public String getControllerAction() {
        return "register";
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly. A
        // USER_ABORT event is passed to the controller, and what happens next is up to deal.
        DeviceRegisterController deviceRegisterController = (DeviceRegisterController) ControllerRouter.getController("register");
        if (deviceRegisterController != null) {
            deviceRegisterController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
        }
    }
}
