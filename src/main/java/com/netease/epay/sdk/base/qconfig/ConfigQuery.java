/*
 * Keeps the client configs in a key-to-value map: preInit fills it once from the database, sync
 * adds the server's answer to both the map and the database, and query reads a raw value that
 * queryCfg parses into a typed config. Every access to the map holds the lock on this instance.
 * The static helpers reach the host app through a content provider whose authority the app
 * declares in its manifest meta-data.
 */
package com.netease.epay.sdk.base.qconfig;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The client config platform: configs are synced from the SDK server ("query_client_config.htm"),
 * cached in memory and in the SDK's database, and read by key (raw or into a typed config). The
 * host app may also answer configs through its "epaysdk_config" meta-data content provider.
 */
public class ConfigQuery {
    private static final ConfigQuery INSTANCE = new ConfigQuery();
    /**
     * Values may be null, since a synced entry with a null value is still stored.
     */
    private final Map<String, String> cache = new HashMap<>();
    private boolean loaded;

    public static ConfigQuery getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the cached configs from the database once.
     */
    public synchronized void preInit() {
        if (loaded) return;
        // The flag is set before the read, so a failed database read is not tried again on a later
        // call.
        loaded = true;
        // Try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = DbHelper.getDbHelper("ConfigObj").query("ConfigObj", null, null, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ConfigObj obj = new ConfigObj();
                obj.initFromCursor(cursor);
                cache.put(obj.key, obj.value);
            }
        } catch (Exception e) {
            LogUtil.w("ConfigQuery", e, "preInit");
        }
    }

    /**
     * Returns null for a key that neither the database nor a sync has provided.
     */
    public synchronized String query(String key) {
        return cache.get(key);
    }

    /**
     * Fills the config from the JSON value under the key; an unknown key or bad JSON leaves its
     * defaults.
     */
    public <T extends IConfigFromJson> T queryCfg(String key, T config) {
        String value = query(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                config.json(new JSONObject(value));
            } catch (Exception e) {
                // Bad JSON is reported under its own error code, and the config keeps its defaults
                // instead of the failure reaching the caller.
                ExceptionUtil.handleException(e, "EP0170");
            }
        }
        return config;
    }

    public void sync(FragmentActivity activity, JSONObject params, ISyncCallBack callBack) {
        HttpClient.startRequest("query_client_config.htm", params, false, activity, new ConfigQueryNetCallback<ConfigResponse>() {
            @Override
            public void success(FragmentActivity fragmentActivity, ConfigResponse response) {
                // Holds only this sync's entries, not the whole cache, and stays empty when the
                // server sent no configs.
                SdkDmConfigs configs = new SdkDmConfigs();
                if (response != null && response.configInfos != null) {
                    // Locks the same monitor as the synchronized methods, so a concurrent query
                    // never sees the map half updated.
                    synchronized (ConfigQuery.this) {
                        for (ConfigObj obj : response.configInfos) {
                            if (obj == null || obj.key == null) continue;
                            cache.put(obj.key, obj.value);
                            configs.configs.put(obj.key, obj.value);
                            // Each entry is also written to the database, so the next preInit
                            // restores it after a restart.
                            obj.save();
                        }
                    }
                }
                // The callback runs even when the response carried no configs, then with an empty
                // map.
                if (callBack != null) callBack.success(configs);
            }
        }, false);
    }

    /**
     * Asks the host app for a function's config; null when the host has none.
     */
    public static ConfigResponseFromApp queryConfigFromApp(Application application, String funName) {
        Bundle result = callApp(application, "queryConfig", funName, null);
        String json = result == null ? null : result.getString("config");
        // An absent provider, a missing "config" key or an empty string all end as null, as does
        // unparsable JSON below.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return SdkGson.getGson().fromJson(json, ConfigResponseFromApp.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void sendMessageToApp(Context context, String command, String msg) {
        callApp(context, "message", command, msg);
    }

    private static Bundle callApp(Context context, String method, String arg, String extra) {
        if (context == null) return null;
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            // The provider authority comes from the app's own "epaysdk_config" meta-data; without
            // it nothing is called and null is returned.
            String authority = info.metaData == null ? null : info.metaData.getString("epaysdk_config");
            if (TextUtils.isEmpty(authority)) return null;
            Bundle extras = new Bundle();
            // The extra is sent under "msg" even when it is null, as it is for queryConfig calls.
            extras.putString("msg", extra);
            return context.getContentResolver().call(android.net.Uri.parse("content://" + authority), method, arg, extras);
        } catch (Exception e) {
            return null;
        }
    }
}
