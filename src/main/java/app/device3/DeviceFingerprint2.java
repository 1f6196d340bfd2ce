/*
 * Static holder for the configuration Builder and the cached device-info JSON, plus a singleton
 * carrying two settings copied from the Builder. init stores the Builder through setInfo and then
 * copies testEnvironment and sdkVersion onto the singleton; setInfo on its own only stores the
 * Builder and may enable DebugLogger. Builder is a bag of chained setters whose fields default to
 * null and false.
 */
package app.device3;

import org.json.JSONObject;

public class DeviceFingerprint2 {
    public static Builder info;
    /**
     * Filled by DeviceFingerprint.getDeviceInfo after a collection succeeds; null means nothing
     * has been collected yet.
     */
    public static JSONObject infoJson;
    private static final DeviceFingerprint2 INSTANCE = new DeviceFingerprint2();
    // Set by init: whether the fingerprint service is the test one, and the caller's SDK version.
    public boolean enabled;
    public String value;

    public static DeviceFingerprint2 getInstance() {
        return INSTANCE;
    }

    public static void init(Builder builder) {
        setInfo(builder);
        INSTANCE.enabled = builder.testEnvironment;
        INSTANCE.value = builder.sdkVersion;
    }

    public static class Builder {
        public String devId;
        public boolean cacheEnabled;
        public boolean sharedIdEnabled;
        public String sdkVersion;
        public boolean testEnvironment;
        public boolean liteTargetApp;

        public Builder sdkVersion(String value) {
            sdkVersion = value;
            return this;
        }

        public Builder testEnvironment(boolean value) {
            testEnvironment = value;
            return this;
        }

        public Builder liteTargetApp(boolean value) {
            liteTargetApp = value;
            return this;
        }

        public Builder setDevId(String value) {
            devId = value;
            return this;
        }

        public Builder setCacheEnabled(boolean value) {
            cacheEnabled = value;
            return this;
        }

        public Builder setSharedIdEnabled(boolean value) {
            sharedIdEnabled = value;
            return this;
        }
    }

    public static Builder getInfo() {
        // With no stored Builder, a new default one is returned on each call and not kept, so
        // fields set on it do not last.
        return info == null ? new Builder() : info;
    }

    public static void setInfo(Builder builder) {
        info = builder;
        // cacheEnabled switches on DebugLogger; a null Builder or a false flag leaves logging as
        // it was, because nothing here turns it off.
        if (builder != null && builder.cacheEnabled) {
            DebugLogger.enable();
        }
    }
}
