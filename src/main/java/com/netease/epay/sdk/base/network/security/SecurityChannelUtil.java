/*
 * Decides whether requests should go through the encrypted channel and, if they should, builds a
 * SecurityInterceptor for them. loadSecurityConfig turns the URL list that the host app returns
 * for the SecurityChannel function into a JSON object holding that list with useSecurity set to
 * true. securityChannelInterceptor hands that object to the interceptor's updateByConfig. A stored
 * disable flag, written by the interceptor, keeps the channel off for the SDK version that wrote
 * it.
 */
package com.netease.epay.sdk.base.network.security;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import okhttp3.Interceptor;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.ConfigResponseFromApp;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

import java.util.List;

public class SecurityChannelUtil {

    public static final String FUN_NAME = "SecurityChannel";

    private static boolean isSecurityEnabled(JsonObject jo) {
        if (jo == null) {
            return false;
        }
        // The object from loadSecurityConfig always sets useSecurity to true, so this check can
        // only be false for other input.
        return jo.get(SecurityInterceptor.PROP_USE_SECURITY).getAsBoolean();
    }

    /**
     * Null means no interceptor should be added, which happens whenever no config is found or it
     * is disabled.
     */
    public static Interceptor securityChannelInterceptor(Application application) {
        JsonObject configJo = loadSecurityConfig(application);
        if (configJo == null) {
            return null;
        }

        if (!isSecurityEnabled(configJo)) {
            return null;
        }

        final Interceptor si = new SecurityInterceptor(application);
        ((SecurityInterceptor)si).updateByConfig(configJo);

        return si;
    }

    private static JsonObject loadSecurityConfig(Application application) {
        if (!LogicUtil.canOnlyAppExecuteCode(application)) {
            return null;
        }
        // SecurityInterceptor.disableSecurity writes this flag as version:timestamp, for example
        // "7.13.6:..."; a flag from this same version keeps the channel off, while one from
        // another version is cleared so this version tries again.
        String securityConfigDisFlag = SharedPreferencesUtil.readString(application, "epaysdk_security_channel", "");
        if (!TextUtils.isEmpty(securityConfigDisFlag)) {
            if (securityConfigDisFlag.startsWith(SecurityInterceptor.SDK_VERSION)) {
                ExceptionUtil.uploadSentry("EP0136_P", "与宿主版本一致，关闭安全通道");
                return null;
            } else {
                SharedPreferencesUtil.writeString(application, "epaysdk_security_channel", "");
            }
        }

        ConfigResponseFromApp configFromApp = ConfigQuery.queryConfigFromApp(application, FUN_NAME);

        if (configFromApp == null) {
            return null;
        }

        List<String> securityUrls = configFromApp.securityUrls;
        // With no URLs there is nothing to encrypt, so no config is built and no interceptor is
        // created.
        if (securityUrls == null || securityUrls.isEmpty()) {
            return null;
        }

        JsonObject configJo = new JsonObject();
        JsonArray securityArray = new JsonArray();
        for (String url : configFromApp.securityUrls) {
            securityArray.add(url);
        }
        configJo.add(SecurityInterceptor.PROP_SECURITY_LIST, securityArray);
        configJo.addProperty(SecurityInterceptor.PROP_USE_SECURITY, true);

        return configJo;
    }
}
