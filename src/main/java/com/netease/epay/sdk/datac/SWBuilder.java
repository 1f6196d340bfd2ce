/*
 * Watch.Builder subclass that pre-fills every report. The constructor copies device, host-app,
 * channel, network and location fields from BaseData, plus session, order and account fields when
 * available. build() then adds runtime dimensions to the built Watch's main pairs: screen
 * orientation and size, target and minimum SDK, emulator flag, CPU ABIs and pv sampling. So
 * constructor fields reflect state when the builder is created, while runtime fields reflect state
 * when build is called. setLevel and addException place values in interceptParams for the
 * interceptor set in the constructor, and addTearApartUrl spreads URL parts into extras.
 */
package com.netease.epay.sdk.datac;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.crypto.Base64Wrapper;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ModuleUtils;
import com.netease.epay.sdk.base.util.SentryUploadUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SWBuilder extends Watch.Builder {

    /**
     * All values are snapshots of static state taken now; string concatenation turns the
     * coordinates into text.
     */
    public SWBuilder() {
        longitude = BaseData.lon1 + "";
        latitude = BaseData.lat1 + "";
        appChannel = BaseData.appChannel;
        sdkChannel = "EPAY";
        hostAppVer = BaseData.appVersionFromSelf;
        hostAppId = BaseData.appId;
        deviceModel = BaseConstants.PHONE_MODEL_NAME;
        sdkVer = "android7.13.6";
        netWorkType = BaseData.networkType;

        // Every report gets this interceptor, and the interceptParams set by setLevel and
        // addException are meant for it.
        interceptor = SentryUploadUtil.HzSentryInterceptor.INTERCEPTOR;

        // Session, order, timestamp and crosId are set only when a data bus exists; otherwise they
        // keep the base builder's defaults.
        CustomerDataBus customerDataBus = ControllerRouter.getTheBus();
        if (customerDataBus != null) {
            orderPID = customerDataBus.orderPlatformId;
            this.sessionId(customerDataBus.sessionId);
            this.orderID(customerDataBus.orderId);
            this.timeStamp(LogicUtil.convertTimestampToTime(customerDataBus.timeStamp));
            this.extra("crosId", BaseData.getCrosId());
        }

        // userName gets the MD5 of the account id. enName gets the account id AES-encoded with
        // that MD5 as key, then Base64-wrapped. If encoding throws after the MD5 step, userName
        // stays set and enName is left out.
        if (!TextUtils.isEmpty(BaseData.getCurrentAccountId())) {
            try {
                String md5 = DigestUtil.getMD5(BaseData.getCurrentAccountId());
                this.userName(md5);
                String enName = Base64Wrapper.encode(AES.encode(BaseData.getCurrentAccountId(), md5));
                this.extra("enName", enName);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    // ========================================================
    // ======== 运行期公共维度注入（自动填充，消费方无感）========
    // 这些字段对所有上报自动注入。
    // ========================================================

    /**
     * 在 super.build() 之后把运行期公共维度注入到 mainPairs。
     */
    private void addCommonRuntimeInfo(Watch watch) {
        // A null watch gets no runtime info.
        if (watch == null) {
            return;
        }
        Map<String, String> pairs = watch.getMainPairs();
        // This may be the current Activity or the module Context, so orientation and window size
        // come from whichever one was found.
        Context ctx = getCurrentContext();
        if (ctx != null) {
            // 屏幕方向
            int orientation = ctx.getResources().getConfiguration().orientation;
            pairs.put("screenDirection", orientationToString(orientation));

            // 屏幕像素
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // API 30 and up measures the current window's bounds. Older versions fall back to
                // the default display's metrics.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics metrics = wm.getCurrentWindowMetrics();
                    if (metrics != null) {
                        Rect bounds = metrics.getBounds();
                        if (bounds != null) {
                            int screenWidth = bounds.width();
                            int screenHeight = bounds.height();
                            pairs.put("screenWidth", String.valueOf(screenWidth));
                            pairs.put("screenHeight", String.valueOf(screenHeight));
                            // The ratio is height over width, for example 2400 / 1080 gives
                            // "2.22". Both sides must be positive to avoid dividing by zero.
                            // Locale.ENGLISH keeps the decimal point independent of the device
                            // locale.
                            if (screenWidth > 0 && screenHeight > 0) {
                                float ratio = (float) screenHeight / (float) screenWidth;
                                pairs.put("screenRatio", String.format(Locale.ENGLISH, "%.2f", ratio));
                            }
                        }
                    }
                } else {
                    // On this path a failure drops only the size keys; the later keys are still
                    // added.
                    try {
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;
                        pairs.put("screenWidth", String.valueOf(screenWidth));
                        pairs.put("screenHeight", String.valueOf(screenHeight));
                        if (screenWidth > 0 && screenHeight > 0) {
                            float ratio = (float) screenHeight / (float) screenWidth;
                            pairs.put("screenRatio", String.format(Locale.ENGLISH, "%.2f", ratio));
                        }
                    } catch (Throwable ignoreInner) {
                    }
                }
            }

            // 目标 SDK 版本 / 最小 SDK 版本
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            // ApplicationInfo.minSdkVersion exists only from API 24, hence the version gate around
            // it.
            pairs.put("targetVersion", String.valueOf(appInfo.targetSdkVersion));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pairs.put("minSdkVersion", String.valueOf(appInfo.minSdkVersion));
            }
        }

        // 模拟器判断结果（已在 BaseData.emulatorInfo 维护）
        if (BaseData.emulatorInfo != null) {
            // The emulator flag is copied as stored, and is left out when emulatorInfo is null.
            pairs.put("simulator", BaseData.emulatorInfo.hasEmulator);
        }

        // CPU 架构
        String cpu = TextUtils.join(",", Build.SUPPORTED_ABIS);
        pairs.put("cpu", cpu);

        // pv 采样标志
        pairs.put("pvSampled", String.valueOf(BaseData.pvSampled));
    }

    /**
     * 当前 Activity 上下文，拿不到则回退到 ModuleUtils 的 Context。
     */
    private Context getCurrentContext() {
        // With no manager, or no current activity, the module Context is used, which may itself be
        // null.
        FrameworkActivityManager manager = FrameworkActivityManager.getRawInstance();
        if (manager == null) {
            return ModuleUtils.getContext();
        }
        Activity activity = manager.currentActivity();
        return activity != null ? activity : ModuleUtils.getContext();
    }

    /**
     * 屏幕方向语义化字符串。
     */
    private static String orientationToString(int orientation) {
        // Values outside the four constants keep their number, for example 5 gives "unknown_5".
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            case Configuration.ORIENTATION_SQUARE:
                return "square";
            case Configuration.ORIENTATION_UNDEFINED:
                return "undefined";
            default:
                return "unknown_" + orientation;
        }
    }


    /**
     * Creates the map on first use. A later call replaces the earlier level, since the key is
     * fixed.
     */
    public SWBuilder setLevel(int level) {
        if (interceptParams == null) {
            interceptParams = new HashMap<>();
        }

        interceptParams.put("hz_sentry_interceptor_level", level);
        return this;
    }

    /**
     * 添加异常堆栈
     *
     * @param e exception.
     * @return this builder.
     */
    public SWBuilder addException(Throwable e) {
        // A null throwable is ignored. A second call replaces the first exception.
        if (e != null) {
            if (interceptParams == null) {
                interceptParams = new HashMap<>();
            }

            interceptParams.put("hz_sentry_interceptor_exception", e);
        }

        return this;
    }

    /**
     * Each entry from LogicUtil.tearApart becomes an extra named prefix + "." + key, so prefix
     * "h5" and key "a" give "h5.a". Empty input, or no entries, leaves the builder unchanged.
     */
    public SWBuilder addTearApartUrl(String keyPrefix, String url) {
        if (TextUtils.isEmpty(keyPrefix) || TextUtils.isEmpty(url)) {
            return this;
        }
        Map<String, String> map = LogicUtil.tearApart(url);
        if (map == null || map.isEmpty()) {
            return this;
        }
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            this.extra(keyPrefix + "." + entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public Watch build() {
        // Runtime info goes in after super.build so it lands on the built watch. Any failure is
        // swallowed, so a watch is still returned with whatever pairs were added before the
        // failure.
        Watch watch = super.build();
        try {
            addCommonRuntimeInfo(watch);
        } catch (Throwable ignore) {
        }
        return watch;
    }
}
