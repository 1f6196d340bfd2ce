/*
 * Reads three password-free payment demotion switches from the
 * EP_SDK_AOS_Passwd_Free_Pay_Demotion_Config entry. query() caches the object only after json()
 * has filled it, so lookups that fail are tried again on the next call. Each public demotion
 * method passes one DemotionConfig to isDemotionOpen. That check requires the downgrade switch
 * plus a match on either the SDK version list or the device API level list.
 */
package com.netease.epay.sdk.base.qconfig;

import android.os.Build;

import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 免密支付相关的降级配置
 */
public class PasswdFreePayDemotionConfig implements IConfigFromJson {

    private static PasswdFreePayDemotionConfig instance;

    /**
     * True only after json() has built all three DemotionConfig objects without an exception.
     */
    private boolean initFlag;

    private DemotionConfig openWhenPayConfig;//支付流程唤起密码弱化降级

    private DemotionConfig openConfig; //主动唤起密码弱化降级

    private DemotionConfig freePayConfig; //免密支付降级

    private static final String KEY_OPEN_DEMOTION = "openPasswdFreePay";

    private static final String KEY_FREE_PAY_DEMOTION = "passwdFreePay";

    private static final String KEY_OPEN_WHE_PAY_DEMOTION = "openPasswdFreePayWhenPay"; //支付流程中唤醒密码弱化

    public static PasswdFreePayDemotionConfig query() {
        if (instance != null) {
            return instance;
        }

        PasswdFreePayDemotionConfig config = new PasswdFreePayDemotionConfig();

        ConfigQuery.getInstance().queryCfg("EP_SDK_AOS_Passwd_Free_Pay_Demotion_Config", config);

        if (config.initFlag) {
            instance = config;
        }
        return config;
    }

    /**
     * For example, downgradeSwitch true with sdkVersion ["7.0"] and systemVersion ["28"] on a
     * device with SDK_INT 28 gives true through the API level match. With downgradeSwitch false
     * the result is always false.
     */
    public boolean isDemotionOpen(DemotionConfig config){
        if(config != null && config.downgradeSwitch && (isInBlockList(config.sdkVersionList, "android7.13.6")
           || isInBlockList(config.systemVersionList, String.valueOf(Build.VERSION.SDK_INT)))){
           return true;
        }
        return false;
    }

    /**
     * "*" matches any value and a null list matches nothing. Otherwise matching is exact string
     * equality, so "28" does not match " 28".
     */
    public boolean isInBlockList(List<String> list,String value){
        if(list != null){
            if(list.contains("*")) return true;

            if(list.contains(value)) return true;
        }
        return false;
    }

    public boolean openWhenPayDemotion(){
        return isDemotionOpen(openWhenPayConfig);
    }

    public boolean openDemotion(){
        return isDemotionOpen(openConfig);
    }

    public boolean freePayDemotion(){
        return isDemotionOpen(freePayConfig);
    }

    /**
     * Returns "" if json() never ran. A config built from a missing key also gives "", because
     * optString defaults tips to an empty string.
     */
    public String getOpenDemotionTips(){
        if(openConfig != null){
            return openConfig.tips;
        }

        return "";
    }

    public String getFreePayDemotionTips(){
        if(freePayConfig != null){
            return freePayConfig.tips;
        }
        return "";
    }


    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
           try{
               // A missing key still creates a DemotionConfig, with the switch false and the lists
               // null, so that demotion reads as closed.
               openWhenPayConfig = new DemotionConfig(json.optJSONObject(KEY_OPEN_WHE_PAY_DEMOTION));
               openConfig = new DemotionConfig(json.optJSONObject(KEY_OPEN_DEMOTION));
               freePayConfig = new DemotionConfig(json.optJSONObject(KEY_FREE_PAY_DEMOTION));

               initFlag = true;
           }catch(Exception e){
               ExceptionUtil.handleException(e, "EP01F2");
           }
       }
       return this;
    }

    public class DemotionConfig {
        private boolean downgradeSwitch; //降级开关
        private List<String> sdkVersionList; //需要降级的sdk版本，["*"]表示所有sdk版本均降级
        private List<String> systemVersionList; //需要降级的系统API级别，与Build.VERSION.SDK_INT比较
        private String tips;

        /**
         * Only JSON arrays are read, so a sdkVersion given as a plain string leaves the list null.
         * Non-string array items are stored in their string form.
         */
        public DemotionConfig(JSONObject jo) {
            if (jo != null) {
                downgradeSwitch = jo.optBoolean("downgradeSwitch");
                JSONArray jArray = jo.optJSONArray("sdkVersion");
                if (jArray != null) {
                    sdkVersionList = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        sdkVersionList.add(jArray.optString(i));
                    }
                }
                jArray = jo.optJSONArray("systemVersion");
                if (jArray != null) {
                    systemVersionList = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        systemVersionList.add(jArray.optString(i));
                    }
                }
                tips = jo.optString("tips");
            }
        }
    }
}
