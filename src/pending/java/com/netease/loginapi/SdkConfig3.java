/*
 * Server-sent SDK settings for log level and size, HTTPS use and config version, read by key, with
 * log defaults of level 2 and size 5.
 */
package com.netease.loginapi;

import com.netease.loginapi.annotation.SerializedKey;

public class SdkConfig3 extends ExtendedApiResponse {

    public static final int MIN_INTERVAL_MIN = 10;
    public static final int LOG_LEVEL = 2;
    public static final int LOG_SIZE = 5;

    @SerializedKey("logLevel")
    public int logLevel = LOG_LEVEL;

    @SerializedKey("logSize")
    public int logSize = LOG_SIZE;


    @SerializedKey("isHttps")
    public boolean isHttps;

    @SerializedKey("configVersion")
    public long version;

    public int getLogLevel() {
        return logLevel;
    }

    public int getLogSize() {
        // Clamps to at least 1: a server value of 0 or -3 reads as 1, while 5 stays 5.
        return logSize > 1 ? logSize : 1;
    }

    public long getVersion() {
        return version;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public void setHttps(boolean isHttps) {
        this.isHttps = isHttps;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogSize(int logSize) {
        this.logSize = logSize;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Starts with a newline, e.g. "\n[SdkConfig3=>isHttp:true logLevel:2 logSize:5]"; the raw
        // logSize is shown, not the clamped one.
        return "\n[" + SdkConfig3.class.getSimpleName() + "=>"
                + "isHttp:" + isHttps + " logLevel:" + logLevel + " logSize:" + logSize + "]";
    }
}
