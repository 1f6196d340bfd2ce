package com.netease.nimlib.sdk;

/**
 * Lets the app run the permission request itself and report the outcome back to the SDK.
 */
public interface NimPermissionRequester {

    /**
     *
     * @param permission 需要请求的权限
     * @param callback 请求权限执行结果
     */
    void requestPermission(String permission, NimPermissionResultCallback callback);
}
