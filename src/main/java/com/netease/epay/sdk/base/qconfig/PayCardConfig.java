/*
 * Reads card payment settings from the EP_SDK_AOS_Pay_Card_Config entry: a list of auth codes that
 * need the authentication flow, and a one-key add-card switch parsed by Gson. query() returns the
 * static payCardConfig when it is set; otherwise it builds and fills a new object.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.SdkGson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayCardConfig implements IConfigFromJson {

    private static PayCardConfig payCardConfig;

    public static PayCardConfig query(){
        if(payCardConfig != null){
            return payCardConfig;
        }

        PayCardConfig config = new PayCardConfig();

        ConfigQuery.getInstance().queryCfg("EP_SDK_AOS_Pay_Card_Config", config);

        return config;
    }

    public FunSwitcher oneKeyAddCardPay; //一键式添加卡支付

    public List<String> authCodeInvalidList; //需要走认证流程的错误码列表

    public boolean isAuthCodeInvalid(String authCode){
        // A null list or an empty code gives false; otherwise the code must match a list entry
        // exactly.
        if(authCodeInvalidList == null || TextUtils.isEmpty(authCode)){
            return false;
        }
        return authCodeInvalidList.contains(authCode);
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if(json != null){
            JSONArray jarray = json.optJSONArray("auth_code_invalid_list");
            if(jarray != null){
                authCodeInvalidList = new ArrayList<>();
                for(int i=0; i<jarray.length(); i++){
                    authCodeInvalidList.add(jarray.optString(i));
                }
            }
            // When the key is missing, optString yields "", which Gson turns into null. Callers
            // must therefore null-check oneKeyAddCardPay before calling isOpen.
            oneKeyAddCardPay = SdkGson.getGson().fromJson(json.optString("oneKeyAddCardPay"), FunSwitcher.class);
        }

        return this;
    }

    public static class FunSwitcher {
        /**
         * Gson keeps this initializer when the JSON omits enable, so an absent flag counts as on.
         */
        private boolean enable = true; //配置平台的开关开启

        private List<String> sdkVersionBlackList;//接入方版本列表
        private List<String> pkgBlackList;

        private boolean isBlackSdkVersion(String version){
            return sdkVersionBlackList != null && version != null ?sdkVersionBlackList.contains(version) : false;
        }

        private boolean isInBlackList(Context context){
            if(context != null && pkgBlackList != null){
                return pkgBlackList.contains(context.getPackageName());
            }

            return false;
        }

        /**
         * For example, enable true with the host package listed in pkgBlackList gives false. A
         * null context skips the package check.
         */
        public boolean isOpen(final Context context) {
            return enable && !isInBlackList(context) && !isBlackSdkVersion("android7.13.6");
        }
    }

}
