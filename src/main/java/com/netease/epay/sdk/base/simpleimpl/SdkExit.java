package com.netease.epay.sdk.base.simpleimpl;

/**
 * Where SdkExitKeeper hands the end of an SDK flow.
 */
public interface SdkExit {
    void successCallback(String scene, Object result);

    void failCallback(String code, String msg, Object result);
}
