package com.netease.epay.sdk.base.simpleimpl;

/**
 * The host app's hook for the permissions the SDK requests (see
 * EpayHelper.observeRequestPermissions).
 */
public interface EpayPermissionCallBack {
    void onRequestPermissions(String[] permissions);
}
