// Stand-in for the payment SDK's Sentry client library (com.netease.epay.lib.sentry), which no
// registry serves: where events would go (DSN), the user and the device populater.
package com.netease.epay.lib.sentry;

import java.util.HashMap;

public class SentryOptions {
    private String dsn;
    private boolean debug;
    private HashMap<String, String> userInfo = new HashMap<>();
    private IDeviceInfoPopulate deviceInfoPopulate;

    public SentryOptions setDsn(String dsn) {
        this.dsn = dsn;
        return this;
    }

    public SentryOptions setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SentryOptions setUserInfo(HashMap<String, String> userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public HashMap<String, String> getUserInfo() {
        return userInfo;
    }

    public SentryOptions setDeviceInfoPopulate(IDeviceInfoPopulate populate) {
        this.deviceInfoPopulate = populate;
        return this;
    }

    public IDeviceInfoPopulate getDeviceInfoPopulate() {
        return deviceInfoPopulate;
    }

    public String getDsn() {
        return dsn;
    }

    public boolean isDebug() {
        return debug;
    }
}
