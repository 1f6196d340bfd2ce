package app.device3;

import org.json.JSONObject;

public class DeviceFingerprint2 {
    public static Builder info;
    public static JSONObject infoJson;

    public static class Builder {
        public String devId;
        public boolean cacheEnabled;
        public boolean sharedIdEnabled;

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
        // When info is null, each call returns a new Builder that is not stored, so changes made
        // to it are lost.
        return info == null ? new Builder() : info;
    }

    public static void setInfo(Builder builder) {
        info = builder;
        // cacheEnabled is also what turns on debug logging. Passing null clears info but leaves
        // logging as it was.
        if (builder != null && builder.cacheEnabled) {
            DebugLogger.enable();
        }
    }
}
