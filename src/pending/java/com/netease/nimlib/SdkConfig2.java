/*
 * Carries SDK startup settings as a serializable set of public fields and converts them two ways:
 * to and from an SDKOptions object by field-for-field assignment, and to and from a JSONObject
 * under fixed "KEY_..." names. fromSdkOptions pairs with toSdkOptions, and toJson pairs with
 * fromJson. Each of the four builds a new object rather than changing an existing one. Nested
 * settings (server addresses, mix-push, capture-device-info and second-timeout configs) go through
 * their own toJson/fromJson methods. Any field a converter does not assign keeps the initializer
 * value of a new SdkConfig2.
 */
package com.netease.nimlib;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.SecondTimeoutConfig;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.model.CaptureDeviceInfoConfig;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig2 implements Serializable {

    /**
     * Shared instance built with the initializer defaults; the four converters below neither read
     * nor write it and always return fresh objects instead.
     */
    public static final SdkConfig2 INSTANCE = new SdkConfig2();

    public String appKey;
    public boolean useAssetServerAddressConfig = false;
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach = true;
    public int thumbnailSize = 350;
    public boolean sessionReadAck = false;
    public boolean improveSDKProcessPriority = true;
    public ServerAddresses serverAddresses;
    public boolean preLoadServers = true;
    public boolean teamNotificationMessageMarkUnread = false;
    public boolean useXLog = false;
    public boolean animatedImageThumbnailEnabled = false;
    public boolean asyncInitSDK = false;
    public boolean reducedIM = false;
    public boolean checkManifestConfig = false;
    public MixPushConfig mixPushConfig;
    public boolean enableBackOffReconnectStrategy = true;
    public boolean enableLBSOptimize = true;
    public boolean enableTeamMsgAck = false;
    /**
     * Has no initializer, so it starts false; fromJson also falls back to false when the key is
     * absent.
     */
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public boolean useNtServer = true;
    public String loginCustomTag;
    public boolean disableAwake = false;
    /**
     * Held as a long; toJson writes it as a number and fromJson reads it with optLong, so values
     * above Integer.MAX_VALUE survive the round trip.
     */
    public long fetchServerTimeInterval = 2000;
    public boolean reportImLog = false;
    /**
     * Starts as the empty string rather than null, so toJson writes this key unless a caller sets
     * the field to null.
     */
    public String customPushContentType = "";
    public boolean notifyStickTopSession = false;
    public boolean enableForegroundService = false;
    public int cdnRequestDataInterval = 3000;
    public boolean rollbackSQLCipher = false;
    /**
     * -1 is both the initializer and the value fromJson uses when the key is absent.
     */
    public int coreProcessStartTimeout = -1;
    public boolean clearTimeTagAtBeginning = false;
    public boolean enableDatabaseBackup = false;
    /**
     * Starts as a non-null config built with three true flags, while the other nested configs
     * start null; fromSdkOptions and fromJson replace it with whatever the options hold or
     * CaptureDeviceInfoConfig.fromJson returns.
     */
    public CaptureDeviceInfoConfig captureDeviceInfoConfig = new CaptureDeviceInfoConfig(true, true, true);
    public SecondTimeoutConfig secondTimeoutConfig;
    public String flutterSdkVersion;
    public boolean openLog = true;

    /**
     * Returns null for null options; otherwise assigns each listed option onto a new instance.
     * Object-typed values such as serverConfig and mixPushConfig are assigned by reference, so the
     * new config and the options share those objects, and a later change made through one shows
     * through the other.
     */
    public static SdkConfig2 fromSdkOptions(SDKOptions options) {
        if (options == null) {
            return null;
        }
        SdkConfig2 config = new SdkConfig2();
        config.appKey = options.appKey;
        config.useAssetServerAddressConfig = options.useAssetServerAddressConfig;
        config.sdkStorageRootPath = options.sdkStorageRootPath;
        config.preloadAttach = options.preloadAttach;
        config.thumbnailSize = options.thumbnailSize;
        config.sessionReadAck = options.sessionReadAck;
        config.improveSDKProcessPriority = options.improveSDKProcessPriority;
        // SDKOptions calls this field serverConfig while this class calls it serverAddresses;
        // toSdkOptions maps it back the same way, so a rename must touch both methods.
        config.serverAddresses = options.serverConfig;
        config.preLoadServers = options.preLoadServers;
        config.teamNotificationMessageMarkUnread = options.teamNotificationMessageMarkUnread;
        config.useXLog = options.useXLog;
        config.animatedImageThumbnailEnabled = options.animatedImageThumbnailEnabled;
        config.asyncInitSDK = options.asyncInitSDK;
        config.reducedIM = options.reducedIM;
        config.checkManifestConfig = options.checkManifestConfig;
        config.mixPushConfig = options.mixPushConfig;
        config.enableBackOffReconnectStrategy = options.enableBackOffReconnectStrategy;
        config.enableLBSOptimize = options.enableLBSOptimize;
        config.enableTeamMsgAck = options.enableTeamMsgAck;
        config.shouldConsiderRevokedMessageUnreadCount = options.shouldConsiderRevokedMessageUnreadCount;
        config.loginCustomTag = options.loginCustomTag;
        config.disableAwake = options.disableAwake;
        config.fetchServerTimeInterval = options.fetchServerTimeInterval;
        config.reportImLog = options.reportImLog;
        config.customPushContentType = options.customPushContentType;
        config.notifyStickTopSession = options.notifyStickTopSession;
        config.enableForegroundService = options.enableForegroundService;
        config.cdnRequestDataInterval = options.cdnRequestDataInterval;
        config.rollbackSQLCipher = options.rollbackSQLCipher;
        config.coreProcessStartTimeout = options.coreProcessStartTimeout;
        config.clearTimeTagAtBeginning = options.clearTimeTagAtBeginning;
        config.enableDatabaseBackup = options.enableDatabaseBackup;
        config.captureDeviceInfoConfig = options.captureDeviceInfoConfig;
        // Another name mismatch: secondTimeoutForSendMessage on SDKOptions becomes
        // secondTimeoutConfig here, mapped back the same way in toSdkOptions.
        config.secondTimeoutConfig = options.secondTimeoutForSendMessage;
        config.flutterSdkVersion = options.flutterSdkVersion;
        config.openLog = options.openLog;
        return config;
    }

    /**
     * Mirror of fromSdkOptions: null in, null out; otherwise a new SDKOptions receives the same
     * fields, again sharing nested objects by reference. A field added to only one of the two
     * methods is lost on a round trip, because the other direction leaves its target at that
     * object's own default.
     */
    public static SDKOptions toSdkOptions(SdkConfig2 config) {
        if (config == null) {
            return null;
        }
        SDKOptions options = new SDKOptions();
        options.appKey = config.appKey;
        options.useAssetServerAddressConfig = config.useAssetServerAddressConfig;
        options.sdkStorageRootPath = config.sdkStorageRootPath;
        options.preloadAttach = config.preloadAttach;
        options.thumbnailSize = config.thumbnailSize;
        options.sessionReadAck = config.sessionReadAck;
        options.improveSDKProcessPriority = config.improveSDKProcessPriority;
        options.serverConfig = config.serverAddresses;
        options.preLoadServers = config.preLoadServers;
        options.teamNotificationMessageMarkUnread = config.teamNotificationMessageMarkUnread;
        options.useXLog = config.useXLog;
        options.animatedImageThumbnailEnabled = config.animatedImageThumbnailEnabled;
        options.asyncInitSDK = config.asyncInitSDK;
        options.reducedIM = config.reducedIM;
        options.checkManifestConfig = config.checkManifestConfig;
        options.mixPushConfig = config.mixPushConfig;
        options.enableBackOffReconnectStrategy = config.enableBackOffReconnectStrategy;
        options.enableLBSOptimize = config.enableLBSOptimize;
        options.enableTeamMsgAck = config.enableTeamMsgAck;
        options.shouldConsiderRevokedMessageUnreadCount = config.shouldConsiderRevokedMessageUnreadCount;
        options.loginCustomTag = config.loginCustomTag;
        options.disableAwake = config.disableAwake;
        options.fetchServerTimeInterval = config.fetchServerTimeInterval;
        options.reportImLog = config.reportImLog;
        options.customPushContentType = config.customPushContentType;
        options.notifyStickTopSession = config.notifyStickTopSession;
        options.enableForegroundService = config.enableForegroundService;
        options.cdnRequestDataInterval = config.cdnRequestDataInterval;
        options.rollbackSQLCipher = config.rollbackSQLCipher;
        options.coreProcessStartTimeout = config.coreProcessStartTimeout;
        options.clearTimeTagAtBeginning = config.clearTimeTagAtBeginning;
        options.enableDatabaseBackup = config.enableDatabaseBackup;
        options.captureDeviceInfoConfig = config.captureDeviceInfoConfig;
        options.secondTimeoutForSendMessage = config.secondTimeoutConfig;
        options.flutterSdkVersion = config.flutterSdkVersion;
        options.openLog = config.openLog;
        return options;
    }

    /**
     * Uses putOpt, which in org.json skips a pair whose value is null, so unset strings and nested
     * configs produce no key at all while the primitive fields always produce one. Each nested
     * config is first turned into its own JSONObject; a null nested config maps to null and is
     * therefore omitted. If any put throws JSONException, the stack trace is printed and the
     * object is returned holding only the keys written before the failure.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("KEY_APP_KEY", this.appKey);
            json.putOpt("KEY_USE_ASSET_SERVER_ADDRESS_CONFIG", this.useAssetServerAddressConfig);
            json.putOpt("KEY_SDK_STORAGE_ROOT_PATH", this.sdkStorageRootPath);
            json.putOpt("KEY_DATABASE_ENCRYPT_KEY", this.databaseEncryptKey);
            json.putOpt("KEY_PRELOAD_ATTACH", this.preloadAttach);
            json.putOpt("KEY_THUMBNAIL_SIZE", this.thumbnailSize);
            json.putOpt("KEY_SESSION_READ_ACK", this.sessionReadAck);
            json.putOpt("KEY_IMPROVE_S_D_K_PROCESS_PRIORITY", this.improveSDKProcessPriority);
            // Stored as a nested JSONObject so that fromJson can read it back with optJSONObject
            // under the same key.
            json.putOpt("KEY_SERVER_CONFIG", this.serverAddresses == null ? null : this.serverAddresses.toJson());
            json.putOpt("KEY_PRE_LOAD_SERVERS", this.preLoadServers);
            json.putOpt("KEY_TEAM_NOTIFICATION_MESSAGE_MARK_UNREAD", this.teamNotificationMessageMarkUnread);
            json.putOpt("KEY_USE_X_LOG", this.useXLog);
            json.putOpt("KEY_ANIMATED_IMAGE_THUMBNAIL_ENABLED", this.animatedImageThumbnailEnabled);
            json.putOpt("KEY_ASYNC_INIT_S_D_K", this.asyncInitSDK);
            json.putOpt("KEY_REDUCED_I_M", this.reducedIM);
            json.putOpt("KEY_CHECK_MANIFEST_CONFIG", this.checkManifestConfig);
            json.putOpt("KEY_MIX_PUSH_CONFIG", this.mixPushConfig == null ? null : this.mixPushConfig.toJson());
            json.putOpt("KEY_ENABLE_BACK_OFF_RECONNECT_STRATEGY", this.enableBackOffReconnectStrategy);
            json.putOpt("KEY_ENABLE_L_B_S_OPTIMIZE", this.enableLBSOptimize);
            json.putOpt("KEY_ENABLE_TEAM_MSG_ACK", this.enableTeamMsgAck);
            json.putOpt("KEY_SHOULD_CONSIDER_REVOKED_MESSAGE_UNREAD_COUNT", this.shouldConsiderRevokedMessageUnreadCount);
            json.putOpt("KEY_USE_NT_SERVER", this.useNtServer);
            json.putOpt("KEY_LOGIN_CUSTOM_TAG", this.loginCustomTag);
            json.putOpt("KEY_DISABLE_AWAKE", this.disableAwake);
            json.putOpt("KEY_FETCH_SERVER_TIME_INTERVAL", this.fetchServerTimeInterval);
            json.putOpt("KEY_REPORT_IM_LOG", this.reportImLog);
            json.putOpt("KEY_CUSTOM_PUSH_CONTENT_TYPE", this.customPushContentType);
            json.putOpt("KEY_NOTIFY_STICK_TOP_SESSION", this.notifyStickTopSession);
            json.putOpt("KEY_ENABLE_FOREGROUND_SERVICE", this.enableForegroundService);
            json.putOpt("KEY_CDN_REQUEST_DATA_INTERVAL", this.cdnRequestDataInterval);
            json.putOpt("KEY_ROLLBACK_S_Q_L_CIPHER", this.rollbackSQLCipher);
            json.putOpt("KEY_CORE_PROCESS_START_TIMEOUT", this.coreProcessStartTimeout);
            json.putOpt("KEY_CLEAR_TIME_TAG_AT_BEGINNING", this.clearTimeTagAtBeginning);
            json.putOpt("KEY_ENABLE_DATABASE_BACKUP", this.enableDatabaseBackup);
            json.putOpt("KEY_CAPTURE_DEVICE_INFO_CONFIG", this.captureDeviceInfoConfig == null ? null : this.captureDeviceInfoConfig.toJson());
            json.putOpt("KEY_SECOND_TIMEOUT_FOR_SEND_MESSAGE", this.secondTimeoutConfig == null ? null : this.secondTimeoutConfig.toJson());
            json.putOpt("KEY_FLUTTER_SDK_VERSION", flutterSdkVersion);
            json.putOpt("KEY_OPEN_LOG", openLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null for null input; otherwise each key is read with an opt method, so a missing or
     * unconvertible value yields the given fallback instead of throwing. The boolean and numeric
     * fallbacks equal the field initializers, so an absent key leaves the default: an absent
     * KEY_THUMBNAIL_SIZE gives 350, and an absent KEY_CORE_PROCESS_START_TIMEOUT gives -1. Key
     * strings must match those in toJson exactly; renaming a key in only one method makes that
     * setting fall back to its default when read.
     */
    public static SdkConfig2 fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SdkConfig2 sdkConfig = new SdkConfig2();
        // A null fallback keeps an absent string key null rather than turning it into text,
        // matching toJson, which omits null strings.
        sdkConfig.appKey = json.optString("KEY_APP_KEY", null);
        sdkConfig.useAssetServerAddressConfig = json.optBoolean("KEY_USE_ASSET_SERVER_ADDRESS_CONFIG", false);
        sdkConfig.sdkStorageRootPath = json.optString("KEY_SDK_STORAGE_ROOT_PATH", null);
        sdkConfig.databaseEncryptKey = json.optString("KEY_DATABASE_ENCRYPT_KEY", null);
        sdkConfig.preloadAttach = json.optBoolean("KEY_PRELOAD_ATTACH", true);
        sdkConfig.thumbnailSize = json.optInt("KEY_THUMBNAIL_SIZE", 350);
        sdkConfig.sessionReadAck = json.optBoolean("KEY_SESSION_READ_ACK", false);
        sdkConfig.improveSDKProcessPriority = json.optBoolean("KEY_IMPROVE_S_D_K_PROCESS_PRIORITY", true);
        // optJSONObject returns null when the key is absent or does not hold an object, so each
        // nested fromJson is called with null in that case, and its result for null decides
        // whether the field ends up null.
        sdkConfig.serverAddresses = ServerAddresses.fromJson(json.optJSONObject("KEY_SERVER_CONFIG"));
        sdkConfig.preLoadServers = json.optBoolean("KEY_PRE_LOAD_SERVERS", true);
        sdkConfig.teamNotificationMessageMarkUnread = json.optBoolean("KEY_TEAM_NOTIFICATION_MESSAGE_MARK_UNREAD", false);
        sdkConfig.useXLog = json.optBoolean("KEY_USE_X_LOG", false);
        sdkConfig.animatedImageThumbnailEnabled = json.optBoolean("KEY_ANIMATED_IMAGE_THUMBNAIL_ENABLED", false);
        sdkConfig.asyncInitSDK = json.optBoolean("KEY_ASYNC_INIT_S_D_K", false);
        sdkConfig.reducedIM = json.optBoolean("KEY_REDUCED_I_M", false);
        sdkConfig.checkManifestConfig = json.optBoolean("KEY_CHECK_MANIFEST_CONFIG", false);
        sdkConfig.mixPushConfig = MixPushConfig.fromJson(json.optJSONObject("KEY_MIX_PUSH_CONFIG"));
        sdkConfig.enableBackOffReconnectStrategy = json.optBoolean("KEY_ENABLE_BACK_OFF_RECONNECT_STRATEGY", true);
        sdkConfig.enableLBSOptimize = json.optBoolean("KEY_ENABLE_L_B_S_OPTIMIZE", true);
        sdkConfig.enableTeamMsgAck = json.optBoolean("KEY_ENABLE_TEAM_MSG_ACK", false);
        sdkConfig.shouldConsiderRevokedMessageUnreadCount = json.optBoolean("KEY_SHOULD_CONSIDER_REVOKED_MESSAGE_UNREAD_COUNT", false);
        sdkConfig.useNtServer = json.optBoolean("KEY_USE_NT_SERVER", true);
        sdkConfig.loginCustomTag = json.optString("KEY_LOGIN_CUSTOM_TAG", null);
        sdkConfig.disableAwake = json.optBoolean("KEY_DISABLE_AWAKE", false);
        sdkConfig.fetchServerTimeInterval = json.optLong("KEY_FETCH_SERVER_TIME_INTERVAL", 2000);
        sdkConfig.reportImLog = json.optBoolean("KEY_REPORT_IM_LOG", false);
        sdkConfig.customPushContentType = json.optString("KEY_CUSTOM_PUSH_CONTENT_TYPE", "");
        sdkConfig.notifyStickTopSession = json.optBoolean("KEY_NOTIFY_STICK_TOP_SESSION", false);
        sdkConfig.enableForegroundService = json.optBoolean("KEY_ENABLE_FOREGROUND_SERVICE", false);
        sdkConfig.cdnRequestDataInterval = json.optInt("KEY_CDN_REQUEST_DATA_INTERVAL", 3000);
        sdkConfig.rollbackSQLCipher = json.optBoolean("KEY_ROLLBACK_S_Q_L_CIPHER", false);
        sdkConfig.coreProcessStartTimeout = json.optInt("KEY_CORE_PROCESS_START_TIMEOUT", -1);
        sdkConfig.clearTimeTagAtBeginning = json.optBoolean("KEY_CLEAR_TIME_TAG_AT_BEGINNING", false);
        sdkConfig.enableDatabaseBackup = json.optBoolean("KEY_ENABLE_DATABASE_BACKUP", false);
        sdkConfig.captureDeviceInfoConfig = CaptureDeviceInfoConfig.fromJson(json.optJSONObject("KEY_CAPTURE_DEVICE_INFO_CONFIG"));
        sdkConfig.secondTimeoutConfig = SecondTimeoutConfig.fromJson(json.optJSONObject("KEY_SECOND_TIMEOUT_FOR_SEND_MESSAGE"));
        sdkConfig.flutterSdkVersion = json.optString("KEY_FLUTTER_SDK_VERSION");
        sdkConfig.openLog = json.optBoolean("KEY_OPEN_LOG", true);
        return sdkConfig;
    }

}
