package com.netease.epay.sdk.base.simpleimpl;

/**
 * Receives the outcome of a permission an SDK page asked for on someone's behalf.
 */
public interface SdkPermissionDelegate {
    void onSDKPermissionGranted(int requestCode);

    void onSDKPermissionDenied(int requestCode, String permission);
}
