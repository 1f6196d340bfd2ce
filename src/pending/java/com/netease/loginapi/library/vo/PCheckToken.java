/*
 * Builds a token-check request that also tells the server which version of the locally cached
 * config the client holds. localConfigVersion reads cached JSON from SharedPreferences, parses it
 * as SdkConfig3 and returns its version. onPreSerialize rejects an empty token, then appends the
 * token, device IP, username and that version.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.FieldMarker;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.SdkConfig3;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Devices;
import com.netease.loginapi.util.Files;
import com.netease.loginapi.util.Trace;
import com.netease.loginapi.util.json.SJson;
import com.netease.loginapi.ErrorReport;

public class PCheckToken extends URSBaseParam {

    @FieldMarker
    public String token;

    public PCheckToken(String token, SdkConfig2 config) {
        super(true, config);
        this.token = token;
    }

    /**
     * Returns 0 when the guard check fails, when the stored string is null or empty, or when
     * parsing throws. A read failure is traced and reported with error code -24 and the key, and
     * is then handled as if no data were stored.
     */
    public static long localConfigVersion(String product, Context ctx) {
        SdkConfig3 config;

        if (Commons.notNull(ctx, "local_config", SdkConfig3.class)) {
            String rawJson = null;
            try {
                // Mode 0 is Context.MODE_PRIVATE; the cache file is urs_cache and the key is
                // local_config.
                rawJson = ctx.getSharedPreferences("urs_cache", 0).getString("local_config", null);
            } catch (Exception e) {
                Trace.pStack(Files.SharedPrefsWriter.class, e);
                ErrorReport report = ErrorReport.forProduct(product).setErrorCode(-24);
                report.message = "Read SharedPreference fail:" + e.getMessage();
                report.putParam("key", "local_config").report(e);
            }
            if (!TextUtils.isEmpty(rawJson)) {
                try {
                    config = (SdkConfig3) SJson.fromJson(rawJson, SdkConfig3.class);
                } catch (Exception e) {
                    Trace.pStack(Files.SharedPrefsWriter.class, e);
                    // Unlike a read failure, a corrupt cached JSON is only traced, not reported,
                    // and it leads to version 0.
                    config = null;
                }
            } else
                config = null;
        } else {
            config = null;
        }
        return (config != null) ? config.getVersion() : 0;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        Context ctx = URSdk.getContext();
        String username = mConfig.getUserName();
        if (TextUtils.isEmpty(token)) {
            tellInvalidParam("Token is empty, have you login?");
        }
        // A null username is sent as an empty string so the parameter is always present;
        // configVersion is 0 when no usable cached config exists.
        appendParameter("token", token)
                .appendParameter("userip", Devices.getIpAddress(ctx))
                .appendParameter("username", (username == null) ? "" : username)
                .appendParameter("configVersion",
                        localConfigVersion(mConfig.getProduct(), ctx));
    }
}
