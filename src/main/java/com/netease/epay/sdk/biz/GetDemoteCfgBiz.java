/*
 * Fetches the demote configuration from get_demote_config.htm and caches it in BaseData.sCfgData.
 * execute answers from that cache only when a callback is given; otherwise it sends a request with
 * device, app and SDK version data as ruleDataSource. The body's config string is parsed with
 * Gson. A non-null result is cached, its loading spin speed may be saved to shared preferences,
 * and its launch-event config is passed to LaunchEventHelper under the app's .epay_config
 * directory before the callback hears onSuccess. Failed responses and null results end in onFail.
 */
package com.netease.epay.sdk.biz;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.LaunchEventHelper;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import java.io.File;

import org.json.JSONObject;

public class GetDemoteCfgBiz {

    /**
     * Shared-preferences key for the gray-released loading spin speed, stored as a float.
     */
    private final static String SP_KEY_LOADING_SPIN_SPEED = "loading_spin_speed";

    public GetDemoteCfgBiz() {

    }

    private void resetConfigFiles(FragmentActivity activity, DemoteCfgData cfgData) {
        // Any Throwable from the directory or config work below is only printed, so the success
        // path continues to the callback either way.
        if (activity == null || cfgData == null) return;

        try {
            File appFileDir = activity.getFilesDir();
            File configSaveDir = new File(appFileDir, ".epay_config");
            if (!configSaveDir.exists()) {
                configSaveDir.mkdir();
            }

            if (cfgData.launchEventConfig != null)
                LaunchEventHelper.updateConfig(configSaveDir, cfgData.launchEventConfig);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void saveLoadingSpinSpeedToSp(Context context, DemoteCfgData cfg) {
        // Writes only when gray release applies and the speed is above zero; for example, 0 or -1
        // returns early and leaves any earlier stored value in place, and the negated comparison
        // also skips NaN.
        if (context == null || cfg == null || cfg.commonConfig == null
                || !DemoteCfgData.isGray(cfg.commonConfig)
                || !(cfg.commonConfig.loadingSpinSpeed > 0))
            return;

        // 灰度生效 且值大于0才写
        SharedPreferencesUtil.writeFloat(context, SP_KEY_LOADING_SPIN_SPEED, cfg.commonConfig.loadingSpinSpeed);
    }

    public void execute(FragmentActivity activity) {
        execute(activity, null);
    }

    public void execute(FragmentActivity activity, Callback callback) {
        DemoteCfgData demoteCfgData = BaseData.sCfgData;
        // The cache is reused only when a callback exists to receive it. With no callback, as from
        // execute(activity), the request always runs and refreshes the cache.
        if (demoteCfgData != null && callback != null) {
            callback.onSuccess(demoteCfgData);
        } else {
            HttpClient.startRequest("get_demote_config.htm", new IParamsCallback() {
                @Override
                public JSONObject getJsonObject() {

                    // 重新获取新的Fp
                    BaseData.getNewFp(activity, false);

                    JSONObject params = new JsonBuilder().addNoSession().build();
                    JSONObject deviceInfo = new JSONObject();
                    JSONObject device = new JSONObject();
                    LogicUtil.jsonPut(device, "platform", "Android");
                    LogicUtil.jsonPut(device, "model", Build.MODEL);
                    LogicUtil.jsonPut(device, "version", String.valueOf(Build.VERSION.SDK_INT));
                    LogicUtil.jsonPut(device, "manufacturer", Build.MANUFACTURER);


                    JSONObject app = new JSONObject();
                    LogicUtil.jsonPut(app, "version", BaseData.appVersionFromSelf);
                    LogicUtil.jsonPut(app, "buildVersion", BaseData.appVersionCodeFromSelf);
                    LogicUtil.jsonPut(app, "id", BaseData.appId);


                    LogicUtil.jsonPut(deviceInfo, "device", device);
                    LogicUtil.jsonPut(deviceInfo, "app", app);
                    // Sends the literal SDK version with its platform prefix removed.
                    LogicUtil.jsonPut(deviceInfo, "sdkVersion", "android7.13.6".replace("android", ""));

                    LogicUtil.jsonPut(params, "ruleDataSource", deviceInfo);
                    return params;
                }
            }, false, activity, new NetCallback<DemoteCfgData>() {

                @Override
                public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
                    // A failed response reaches the caller only as onFail, with no error details.
                    if (callback != null) {
                        callback.onFail();
                    }
                    return true;
                }

                @Override
                public DemoteCfgData onBodyJson(String body) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // An absent or empty config string, or a parse error reported under
                        // EP1828, falls through to the base parser's result.
                        String cfg = json.optString("config");
                        if (!TextUtils.isEmpty(cfg)) {
                            return SdkGson.getGson().fromJson(cfg, DemoteCfgData.class);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handleException(e, "EP1828");
                    }
                    return super.onBodyJson(body);
                }

                @Override
                public void success(FragmentActivity activity, DemoteCfgData cfgData) {
                    if (cfgData != null) {
                        // Cached first, so later execute calls that pass a callback skip the
                        // network.
                        BaseData.sCfgData = cfgData;
                        saveLoadingSpinSpeedToSp(activity, cfgData);
                        resetConfigFiles(activity, cfgData);
                        if (callback != null) {
                            callback.onSuccess(cfgData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                }
            }, 0);
        }
    }


    public interface Callback {
        void onSuccess(DemoteCfgData data);

        void onFail();
    }
}
