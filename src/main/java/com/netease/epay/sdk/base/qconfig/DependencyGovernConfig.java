/*
 * Holds per-service protection switches read from the NEPDependencyGovernConfig entry. query()
 * returns a cached instance once a fill has succeeded; otherwise it builds a new object, passes it
 * to ConfigQuery, and caches it only if json() finished. json() reads six ProtectedConfig entries
 * from the nested AOS object. Each public ...Open() method passes one of them to isProtectedOpen,
 * and the desc and url getters fall back to built-in defaults.
 */
package com.netease.epay.sdk.base.qconfig;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户端依赖的后台服务降级配置
 */
public class DependencyGovernConfig  implements IConfigFromJson {
    /**
     * This is the Android section of the config, and the six keys below are looked up inside it,
     * not at the top level.
     */
    private static final String KEY_AOS = "AOS";
    private static final String KEY_URS_LOGIN_PROTECTED = "urs_login_protected";
    private static final String KEY_URS_LOGIN_DEMOTION = "urs_login_demotion";
    private static final String KEY_HKE_VERIFY_PROTECTED = "hke_verify_protected";
    private static final String KEY_UNION_PAY_PROTECTED = "union_pay_protected";
    private static final String KEY_WEIXIN_PAY_PROTECTED = "weixin_pay_protected";
    private static final String KEY_YIDUN_QUICKPASS_PROTECTED = "yidun_quickpass_protected";

    /**
     * Set only when json() got a non-null object and parsed it without throwing; query() checks it
     * to decide whether to cache.
     */
    private boolean initFlag;
    private ProtectedConfig ursLoginProtectedConfig;
    private ProtectedConfig ursLoginDemotionConfig;
    private ProtectedConfig hkeVerifyProtectedConfig;
    private ProtectedConfig unionPayProtectedConfig;
    private ProtectedConfig weixinPayProtectedConfig;
    private ProtectedConfig yidunQuickpassProtectedConfig;

    private static DependencyGovernConfig instance;

    /**
     * A failed or empty lookup leaves instance null, so the next call builds a fresh config and
     * asks ConfigQuery again. The uncached object is still returned to this caller.
     */
    public static DependencyGovernConfig query(){
        if (instance != null) {
            return instance;
        }

        DependencyGovernConfig config = new DependencyGovernConfig();
        ConfigQuery.getInstance().queryCfg("NEPDependencyGovernConfig", config);
        if (config.initFlag) {
            instance = config;
        }
        return config;
    }

    /**
     * hke验真受保护模式：单卡日限额超限
     */
    public String hkeVerifyProtectedDesc(){
        // Falls back to a fixed default message when the config or its desc is missing. An absent
        // desc is "" rather than null, and TextUtils.isEmpty covers that too.
        if (hkeVerifyProtectedConfig != null && !TextUtils.isEmpty(hkeVerifyProtectedConfig.desc)) {
            return hkeVerifyProtectedConfig.desc;
        }else {
            return "当日额度超限";
        }
    }
    /**
     * hke验真受保护模式：单卡日限额超限
     */
    public boolean hkeVerifyProtectedOpen(){
        return isProtectedOpen(hkeVerifyProtectedConfig);
    }

    /**
     * Open only when status is exactly 1 and sdkVersionList contains "*" or the hard-coded Android
     * SDK version tag. For example, status 1 with ["*"] gives true, and status 1 with only another
     * version gives false. Status 0 or a missing list gives false.
     */
    public boolean isProtectedOpen(ProtectedConfig config) {
        if (config != null && config.status == 1 && config.sdkVersionList != null
                && (config.sdkVersionList.contains("*") || config.sdkVersionList.contains("android7.13.6"))) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            try {
                // If the AOS object is absent, every ProtectedConfig stays null but initFlag is
                // still set. The all-closed result is then cached.
                JSONObject aosJo = json.optJSONObject(KEY_AOS);
                if (aosJo != null) {
                    ursLoginProtectedConfig = new ProtectedConfig(aosJo.optJSONObject(KEY_URS_LOGIN_PROTECTED));
                    ursLoginDemotionConfig = new ProtectedConfig(aosJo.optJSONObject(KEY_URS_LOGIN_DEMOTION));
                    hkeVerifyProtectedConfig = new ProtectedConfig(aosJo.optJSONObject(KEY_HKE_VERIFY_PROTECTED));
                    unionPayProtectedConfig = new ProtectedConfig(aosJo.optJSONObject(KEY_UNION_PAY_PROTECTED));
                    weixinPayProtectedConfig = new ProtectedConfig(aosJo.optJSONObject(KEY_WEIXIN_PAY_PROTECTED));
                    yidunQuickpassProtectedConfig = new ProtectedConfig(aosJo.optJSONObject(KEY_YIDUN_QUICKPASS_PROTECTED));
                }
                initFlag = true;
            } catch (Exception e) {
                // A parsing error is reported with this code and leaves initFlag false, so query()
                // does not cache the partial result.
                ExceptionUtil.handleException(e, "EP01F2");
            }
        }
        return this;
    }

    public boolean unionPayProtectedOpen(){
        return isProtectedOpen(unionPayProtectedConfig);
    }

    public boolean ursLoginDemotionOpen(){
        return isProtectedOpen(ursLoginDemotionConfig);
    }

    public String ursLoginDemotionUrl(){
        if (ursLoginDemotionConfig != null && !TextUtils.isEmpty(ursLoginDemotionConfig.url)) {
            return ursLoginDemotionConfig.url;
        }else {
            return BaseConstants.EPAY_H5_LOGIN_URL;
        }
    }

    public boolean ursLoginProtectedOpen(){
        return isProtectedOpen(ursLoginProtectedConfig);
    }

    public boolean weixinPayProtectedOpen(){
        return isProtectedOpen(weixinPayProtectedConfig);
    }

    public boolean yidunQuickpassProtectedOpen(){
        return isProtectedOpen(yidunQuickpassProtectedConfig);
    }

    public class ProtectedConfig{
        private int status;
        private List<String> sdkVersionList;
        private String desc;

        /**
         * ursLoginDemotionConfig中为h5登录url
         */
        private String url;

        /**
         * A null object leaves status 0 and sdkVersionList null, so isProtectedOpen returns false.
         * A missing desc or url becomes "" through optString, which triggers the getters'
         * defaults.
         */
        public ProtectedConfig(JSONObject jo) {
            if (jo != null) {
                status = jo.optInt("status");
                JSONArray jarray = jo.optJSONArray("sdkVersionList");
                if (jarray != null) {
                    sdkVersionList = new ArrayList<>();
                    for (int i = 0; i < jarray.length(); i++) {
                        sdkVersionList.add(jarray.optString(i));
                    }
                }
                url = jo.optString("url");
                desc = jo.optString("desc");
            }
        }
    }
}
