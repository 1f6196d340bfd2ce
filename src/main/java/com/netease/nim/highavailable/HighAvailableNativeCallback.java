/*
 * Passed to native startup; HighAvailable's implementation forwards each call to
 * HighAvailableCallback.
 */
package com.netease.nim.highavailable;

public interface HighAvailableNativeCallback {
    String getAccid();

    void onLog(String info);

    void reportError(int type, String domain, String icmp, String candidates);
}
