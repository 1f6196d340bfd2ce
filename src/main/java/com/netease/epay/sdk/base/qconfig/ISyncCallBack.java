package com.netease.epay.sdk.base.qconfig;

/**
 * Told when the client configs were synced from the server.
 */
public interface ISyncCallBack {
    void success(SdkDmConfigs configs);
}
