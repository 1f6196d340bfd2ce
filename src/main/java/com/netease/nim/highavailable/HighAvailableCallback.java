/*
 * Receives the account id requests, log lines and error reports that HighAvailable forwards.
 */
package com.netease.nim.highavailable;

public interface HighAvailableCallback {
    String getAccid();

    void onLog(String info);

    void reportError(int type, String domain, String icmp, String candidates);
}
