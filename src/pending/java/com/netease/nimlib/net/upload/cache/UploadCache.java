/*
 * Stores upload state as strings in SharedPreferences under three key schemes: scene tokens keyed
 * by scene and expiry time, break-upload tokens under a "bo/" prefix, and file contexts under an
 * "fc/" prefix. Every call reopens the preferences file through getPreferences, whose name depends
 * on the current account, app key and version, so the same key can resolve to different stored
 * values when these change. Writes go through commit, which writes synchronously, and each write
 * method returns commit's success flag.
 */
package com.netease.nimlib.net.upload.cache;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.NimClient;
import com.netease.nimlib.log.core.sdk.NimLog;
import com.netease.nimlib.net.upload.cache.token.BreakUploadToken;
import com.netease.nimlib.push.BaseMessageData;

public class UploadCache {
    /**
     * The key is built by string concatenation, so sceneKey "img" and expireTime 3600 give
     * "img_tokens_3600", and a null expireTime becomes "null" in the key. Returns null when
     * nothing is stored.
     */
    public String queryTokens(String sceneKey, Long expireTime) {
        String key = sceneKey + "_tokens_" + expireTime;
        SharedPreferences preferences = getPreferences();
        String string = preferences.getString(key, null);
        NimLog.info("UploadCache", "queryTokens sceneKey=" + sceneKey + ", expireTime=" + expireTime + ", result=" + (string != null ? "found" : "null"));
        return string;
    }

    /**
     * Builds the same key as queryTokens and saveTokens, so it only clears tokens saved with an
     * identical sceneKey and expireTime.
     */
    public boolean clearTokens(String sceneKey, Long expireTime) {
        String key = sceneKey + "_tokens_" + expireTime;
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        boolean commit = edit.commit();
        NimLog.info("UploadCache", "clearTokens sceneKey=" + sceneKey + ", expireTime=" + expireTime + ", success=" + commit);
        return commit;
    }

    /**
     * An empty or null fileKey returns null without opening the preferences. Deserialization is
     * attempted only when a string is stored under the key.
     */
    public BreakUploadToken queryBreakUploadToken(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            NimLog.warn("UploadCache", "queryBreakUploadToken fileKey is empty");
            return null;
        }
        String key = "bo/" + fileKey;
        SharedPreferences preferences = getPreferences();
        String string = preferences.getString(key, null);
        BreakUploadToken token = string != null ? BreakUploadToken.deserialize(string) : null;
        NimLog.info("UploadCache", "queryBreakUploadToken fileKey=" + fileKey + ", result=" + (token != null ? "found" : "null"));
        return token;
    }

    /**
     * Returns false for an empty or null fileKey without opening the preferences.
     */
    public boolean removeBreakUploadToken(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            NimLog.warn("UploadCache", "removeBreakUploadToken fileKey is empty");
            return false;
        }
        String key = "bo/" + fileKey;
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        boolean commit = edit.commit();
        NimLog.info("UploadCache", "removeBreakUploadToken fileKey=" + fileKey + ", success=" + commit);
        return commit;
    }

    /**
     * Neither sceneKey nor expireTime is checked, unlike the fileKey methods, so null values still
     * produce a key.
     */
    public boolean saveTokens(String sceneKey, Long expireTime, String tokens) {
        String key = sceneKey + "_tokens_" + expireTime;
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, tokens);
        boolean commit = edit.commit();
        NimLog.info("UploadCache", "saveTokens sceneKey=" + sceneKey + ", expireTime=" + expireTime + ", success=" + commit);
        return commit;
    }

    public boolean removeFileContext(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            NimLog.warn("UploadCache", "removeFileContext fileKey is empty");
            return false;
        }
        String key = "fc/" + fileKey;
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        boolean commit = edit.commit();
        NimLog.info("UploadCache", "removeFileContext fileKey=" + fileKey + ", success=" + commit);
        return commit;
    }

    /**
     * An empty or null fileKey yields an empty string, but a key with nothing stored yields null,
     * so callers can meet either value.
     */
    public String queryFileContext(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            NimLog.warn("UploadCache", "queryFileContext fileKey is empty");
            return "";
        }
        String key = "fc/" + fileKey;
        SharedPreferences preferences = getPreferences();
        String string = preferences.getString(key, null);
        NimLog.info("UploadCache", "queryFileContext fileKey=" + fileKey + ", result=" + (string != null ? "found" : "null"));
        return string;
    }

    /**
     * The "fc/" prefix keeps file contexts apart from break-upload tokens that share the same
     * fileKey.
     */
    public boolean saveFileContext(String fileKey, String context) {
        if (TextUtils.isEmpty(fileKey)) {
            NimLog.warn("UploadCache", "saveFileContext fileKey is empty");
            return false;
        }
        String key = "fc/" + fileKey;
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, context);
        boolean commit = edit.commit();
        NimLog.info("UploadCache", "saveFileContext fileKey=" + fileKey + ", success=" + commit);
        return commit;
    }

    /**
     * Stores the token in its serialized string form; queryBreakUploadToken turns it back with
     * deserialize under the same "bo/" key.
     */
    public boolean saveBreakUploadToken(String fileKey, BreakUploadToken breakUploadToken) {
        if (TextUtils.isEmpty(fileKey)) {
            NimLog.warn("UploadCache", "saveBreakUploadToken fileKey is empty");
            return false;
        }
        String key = "bo/" + fileKey;
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, BreakUploadToken.serialize(breakUploadToken));
        boolean commit = edit.commit();
        NimLog.info("UploadCache", "saveBreakUploadToken fileKey=" + fileKey + ", success=" + commit);
        return commit;
    }

    // One preferences file per combination of these identifiers and the device model.
    private SharedPreferences getPreferences() {
        // These identifiers are read again on every call rather than cached. Mode 0 opens the file
        // in private mode.
        String account = BaseMessageData.getAccount();
        String appKey = NimClient.getAppKey();
        String versionName = NimClient.getVersionName();
        // With account "u1", app key "k" and version "1.0", the name is
        // "NimSDK_NOS_u1_<model>_k_1.0". A null identifier shows up as "null" in the name.
        String name = String.format("NimSDK_NOS_%s_%s_%s_%s", account, Build.MODEL, appKey, versionName);
        NimLog.info("UploadCache", "getSp: " + name);
        return NimClient.getContext().getSharedPreferences(name, 0);
    }
}
